package com.calnolio.lisa.util;

import java.util.Objects;
import java.util.StringTokenizer;

/**
 * <p>
 * JRE version types to be persisted are stored in 2 different formats, depending on the JRE version:
 *
 * <ul>
 *     <li>JRE &lt;9, namely "1.6.0_30"</li>
 *     <li>JRE &gt;=9, namely "12.0.1"</li>
 * </ul>
 *
 * This here is an abstraction allowing to evaluate and transform versions.
 * </p>
 *
 * <p>
 * The class is parsing both formats and is capable of transforming them to a persistable format of this
 * very JRE version (e.g. JRE 1.6 will still be transformed to "1.6.x_y" by {@link JREVersion#toPersistent()}.
 * </p>
 *
 * <p>
 * To retrieve the current runtime, use {@link JREVersion#current()}.
 * </p>
 *
 * @see java.lang.Runtime.Version
 */
public final class JREVersion {

    private final int feature;

    private final int interim;

    private final int update;

    private final int patch;

    /**
     * Fields follow Runtime.Version: feature, interim, update, patch.
     */
    private JREVersion(int aFeature, int aInterim, int aUpdate, int aPatch) {
        feature = aFeature;
        interim = aInterim;
        update = aUpdate;
        patch = aPatch;
    }

    public static JREVersion current() {
        Runtime.Version currentVersion = Runtime.version();

        return new JREVersion(currentVersion.feature(), currentVersion.interim(),
            currentVersion.update(), currentVersion.patch());
    }

    public static JREVersion fromPersistent(String aPersistentVersion) {
        try {
            // "_" is replaced so the update number becomes a normal dot-separated token.
            StringTokenizer tokenizer = new StringTokenizer(aPersistentVersion.replace("_", "."), ".");

            // we want to handle this as 8.0.65, so we need to skip the "1" at the beginning (if 1.x.x is given)
            if (aPersistentVersion.startsWith("1.")) {
                tokenizer.nextToken();
            }

            return new JREVersion(
                nextVersionPart(tokenizer),
                nextVersionPart(tokenizer),
                nextVersionPart(tokenizer),
                nextVersionPart(tokenizer)
            );
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("could not parse: " + aPersistentVersion);
        }
    }

    public int getFeature() {
        return feature;
    }

    public int getInterim() {
        return interim;
    }

    public int getUpdate() {
        return update;
    }

    public int getPatch() {
        return patch;
    }

    public String toPersistent() {
        StringBuilder string = new StringBuilder();
        // Versions before 9 get the legacy "1." prefix and an underscore before the update, so
        // 8.0.65 writes as "1.8.0_65".
        if (feature < 9) {
            string.append("1.");
        }

        string.append(feature)
            .append(".")
            .append(interim);

        // correctly write JRE 1.6.x_y or 9.x.y / 10.x.y
        if (feature < 9) {
            string.append("_");
        } else {
            string.append(".");
        }

        string.append(update);

        // A zero patch is omitted, so fromPersistent(toPersistent()) gives an equal version.
        if (patch > 0) {
            string.append(".")
                .append(patch);
        }

        return string.toString();
    }

    @Override
    public String toString() {
        return toPersistent();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JREVersion that = (JREVersion) o;
        return feature == that.feature &&
            interim == that.interim &&
            update == that.update &&
            patch == that.patch;
    }

    @Override
    public int hashCode() {
        return Objects.hash(feature, interim, update, patch);
    }

    private static int nextVersionPart(StringTokenizer aTokenizer) {
        // Returns 0 when no tokens remain; extra tokens beyond four are ignored.
        return aTokenizer.hasMoreTokens() ? Integer.parseInt(aTokenizer.nextToken()) : 0;
    }

}
