package com.gartenix.agent.java.util.buildinfo;

import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import com.gartenix.agent.java.util.logging.AppLogger;

public class BuildInfo implements VersionInfo {

    private static final String NAME = xorToString(toXorChars("}\u000b\u001f\u001e'Y\u0003\u0001\u0006#@\u000f\u0000\u001co`\u000f\u001b\u001e'"));
    private static final String ERROR = xorToString(toXorChars("A\u0008\u0004\u001c-C\u0008"));
    private static final String VERSION = xorToString(toXorChars("}\u000b\u001f\u001e'Y\u0003\u0001\u0006#@\u000f\u0000\u001cob\u0003\u001d\u0001+[\u0008"));
    private static final String MANIFEST_PATH = xorToString(toXorChars("\u001b+*&\u0003\u0019/!4my'!;\u0004q5;\\\u000fr"));
    private static final String BUILD = xorToString(toXorChars("v\u0013\u0006\u001e&\u00192\u000e\u0015"));

    private static final String[] texts = {
            xorToString(toXorChars("^\u0007\u001dH")),
            xorToString(toXorChars("\u001a\u0005\u0003\u00131G")),
            xorToString(toXorChars("w\u0007\u0001\u001c-@F\u001d\u0017#PF\u001b\u001a'\u0014\u000b\u000e\u001c+R\u0003\u001c\u0006x\u0014")),
            xorToString(toXorChars("X\u0009\u000e\u0016\u0000A\u000f\u0003\u0016\u000bZ\u0000\u0000")),
    };

    private String buildTag = ERROR;
    private String longBuildTag = ERROR;
    private String version = ERROR;

    /** The handle to the logging interface. */
    private static AppLogger LOGGER = AppLogger.getLogger(BuildInfo.class);

    /**
     * Loads the build info
     */
    public BuildInfo() {
        loadBuildInfo();
    }

    /**
     * {@ inheritDoc}
     */
    @Override
    public String getBuildTag() {
        return buildTag;
    }

    /**
     * {@ inheritDoc}
     */
    @Override
    public String getLongBuildTag() {
        return longBuildTag;
    }

    /** {@ inheritDoc} */
    @Override
    public String getVersion() {
        return version;
    }

    private void loadBuildInfo() {

        try {
            URL classUrl = BuildInfo.class.getResource(BuildInfo.class.getSimpleName() + texts[1]);
            String classUrlString = classUrl.toString();

            if (classUrlString.startsWith(texts[0])) {
                final String manifestUrlString = classUrlString.substring(0,
                        classUrlString.lastIndexOf("!") + 1) + MANIFEST_PATH;

                final InputStream manifestStream = new URL(manifestUrlString).openStream();
                final Manifest manifest = new Manifest(manifestStream);
                manifestStream.close();
                Attributes mainAttributes = manifest.getMainAttributes();

                applyVersion(mainAttributes);
                applyBuildTags(mainAttributes);
            }

        } catch (Exception e) {
            LOGGER.warn(
                    texts[3],
                    texts[2] + e.getMessage());
        }
    }

    /**
     * Apply build information from the manifest attributes.
     * 
     * @param mainAttributes
     */
    private void applyBuildTags(final Attributes mainAttributes) {
        if (null != mainAttributes) {
            if ((null != mainAttributes.getValue(BUILD)) && (null != mainAttributes.getValue(NAME))) {
                StringBuilder builder = new StringBuilder();
                builder.append(mainAttributes.getValue(BUILD));
                buildTag = builder.toString();

                builder.append(" ");
                builder.append(mainAttributes.getValue(NAME));

                longBuildTag = builder.toString();
            }
        }
    }

    /**
     * Extract version information from the manifest attributes.
     * 
     * @param mainAttributes
     */
    private void applyVersion(final Attributes mainAttributes) {
        if (null != mainAttributes) {
            if (null != mainAttributes.getValue(VERSION)) {
                version = mainAttributes.getValue(VERSION);
            }
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0x00] ^= 0x42;

        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int x = 0, l = chars.length, m = 0x05; x < l; x++) {
            switch (x % m) {
            case 0x00:
                chars[x] ^= 0x34;
                break;
            case 0x01:
                chars[x] ^= 0x66;
                break;
            case 0x02:
                chars[x] ^= 0x6F;
                break;
            case 0x03:
                chars[x] ^= 0x72;
                break;
            default:
                chars[x] ^= 0x42;
                break;
            }
        }
        return new String(chars).intern();
    }
}
