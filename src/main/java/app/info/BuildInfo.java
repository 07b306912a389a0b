/*
 * Describes build metadata as an abstract value with five read-only properties. Instances are
 * obtained through builder(), which returns a new BuildInfoImpl.Builder on each call. The static
 * config encoder is built once when the class initializes, using the registrations in
 * BuildInfoEncoderConfig.CONFIG for JSON output.
 */
package app.info;

public abstract class BuildInfo {
    public static final com.google.firebase.encoders.DataEncoder config = new com.google.firebase.encoders.json.JsonDataEncoderBuilder()
            .configureWith(BuildInfoEncoderConfig.CONFIG)
            .build();
    public abstract String version();
    public abstract String buildId();
    public abstract String channel();
    public abstract long timestamp();
    public abstract String platform();

    public static Builder builder() {
        return new BuildInfoImpl.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setVersion(String version);
        public abstract Builder setBuildId(String buildId);
        public abstract Builder setChannel(String channel);
        public abstract Builder setTimestamp(long timestamp);
        public abstract Builder setPlatform(String platform);
        public abstract BuildInfo build();
    }
}
