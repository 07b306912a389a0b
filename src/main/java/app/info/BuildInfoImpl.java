/*
 * Holds the five BuildInfo values as final fields, set once in the private constructor, which only
 * the nested Builder calls. The Builder collects values through chained setters, and build copies
 * them into a new instance.
 */
package app.info;

/** The value class and builder of BuildInfo (as AutoValue writes them). */
final class BuildInfoImpl extends BuildInfo {
    private final String version;
    private final String buildId;
    private final String channel;
    private final long timestamp;
    private final String platform;

    private BuildInfoImpl(String version, String buildId, String channel, long timestamp, String platform) {
        this.version = version;
        this.buildId = buildId;
        this.channel = channel;
        this.timestamp = timestamp;
        this.platform = platform;
    }

    @Override public String version() { return version; }
    @Override public String buildId() { return buildId; }
    @Override public String channel() { return channel; }
    @Override public long timestamp() { return timestamp; }
    @Override public String platform() { return platform; }

    static final class Builder extends BuildInfo.Builder {
        private String version;
        private String buildId;
        private String channel;
        private long timestamp;
        private String platform;

        /**
         * Each setter returns the builder for chaining, and a later call to the same setter
         * overwrites the earlier value.
         */
        @Override public BuildInfo.Builder setVersion(String version) { this.version = version; return this; }
        @Override public BuildInfo.Builder setBuildId(String buildId) { this.buildId = buildId; return this; }
        @Override public BuildInfo.Builder setChannel(String channel) { this.channel = channel; return this; }
        @Override public BuildInfo.Builder setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }
        @Override public BuildInfo.Builder setPlatform(String platform) { this.platform = platform; return this; }

        @Override
        public BuildInfo build() {
            // Fields never set reach the instance as null, or 0 for timestamp. The builder keeps
            // its values, so calling build again gives another instance with the same values.
            return new BuildInfoImpl(version, buildId, channel, timestamp, platform);
        }
    }
}
