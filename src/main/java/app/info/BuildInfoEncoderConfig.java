/*
 * Registers one ObjectEncoder for BuildInfo that writes version, buildId, channel, timestamp and
 * platform under those names. CONFIG is the one instance the shown code makes, and configure adds
 * the encoder to whichever EncoderConfig it is given.
 */
package app.info;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

/** The encoder configuration of BuildInfo (as firebase-encoders' @Encodable processor writes it): its five fields by name. */
public final class BuildInfoEncoderConfig implements Configurator {
    public static final Configurator CONFIG = new BuildInfoEncoderConfig();

    private static final ObjectEncoder<BuildInfo> ENCODER = (info, context) -> context
            .add("version", info.version())
            .add("buildId", info.buildId())
            .add("channel", info.channel())
            .add("timestamp", info.timestamp())
            .add("platform", info.platform());

    /**
     * Private, so CONFIG is the only instance.
     */
    private BuildInfoEncoderConfig() {}

    @Override
    public void configure(EncoderConfig<?> config) {
        config.registerEncoder(BuildInfo.class, ENCODER);
    }
}
