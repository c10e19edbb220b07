package ln.base_data.permission;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A permission assignment: it allows or denies reading or writing an object and everything below it.
 * Objects are named by a category (e.g. "section") and a path within it (e.g. "admin/users"); the
 * empty path stands for the whole category. Writing includes reading.
 */
public final class Permission extends AbstractUnsortableData<Permission> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be declared before TYPE: the Type constructor passes NIL to its super class, and
     * with the two lines swapped it would receive null.
     */
    public static final Permission NIL = new Permission();
    public static final Type TYPE = new Type();

    private final String category;
    private final String path;
    private final boolean write;
    private final boolean allowed;

    private Permission() {
        // NIL has empty category and path and reads as a denied reading. Use it only through the
        // NIL checks of the super class.
        super(NIL_INSTANCE);
        this.category = "";
        this.path = "";
        this.write = false;
        this.allowed = false;
    }

    private Permission(@NotNull String category, @NotNull String path, boolean write, boolean allowed) {
        this.category = category;
        this.path = path;
        this.write = write;
        this.allowed = allowed;
    }

    @NotNull
    public static Permission allow(@NotNull String category, @NotNull String path, boolean write) {
        return new Permission(category, path, write, true);
    }

    @NotNull
    public static Permission deny(@NotNull String category, @NotNull String path, boolean write) {
        return new Permission(category, path, write, false);
    }

    @NotNull
    public String getPermissionCategory() {
        return category;
    }

    public boolean isWritePermission() {
        return write;
    }

    /**
     * Whether this assignment makes the other one needless: both allow, or both deny, in the same
     * category, at or below this path; an allowance writes or the other only reads, a denial
     * denies reading or the other denies writing.
     */
    public boolean grants(@NotNull Permission other) {
        // For example, "allow write section:admin" grants "allow read section:admin/users". "deny
        // read section:" grants "deny write section:x", since without reading there is no writing
        // either.
        return allowed == other.allowed && covers(other) && (allowed ? (write || !other.write) : (!write || other.write));
    }

    /**
     * Whether this denial forbids what the other assignment allows: denying reading forbids both,
     * denying writing forbids writing only.
     */
    public boolean doNotAllows(@NotNull Permission other) {
        // For example, "deny write section:admin" does not forbid "allow read
        // section:admin/users", but "deny read section:admin" does.
        return !allowed && other.allowed && covers(other) && (!write || other.write);
    }

    /**
     * @return the reading form of an allowed writing; null for a denied writing, which reading alone
     * makes needless; this for a reading.
     */
    @Nullable
    public Permission createReadPermission() {
        if (!write) {
            return this;
        }
        // A denied writing leaves reading open, so there is no reading form to return.
        return allowed ? new Permission(category, path, false, true) : null;
    }

    private boolean covers(@NotNull Permission other) {
        // The "/" keeps prefixes whole: path "admin" covers "admin" and "admin/users" but not
        // "administration". An empty path covers the whole category.
        return category.equals(other.category)
                && (path.isEmpty() || other.path.equals(path) || other.path.startsWith(path + "/"));
    }

    @Override
    @NotNull
    public DataType<Permission> getDataType() {
        return TYPE;
    }

    @Override
    protected boolean equalsNotNIL(@NotNull Permission other) {
        // All four fields count, so an allowance and a denial of the same object are not equal.
        return write == other.write && allowed == other.allowed && category.equals(other.category) && path.equals(other.path);
    }

    @Override
    protected int hashCodeNotNIL() {
        // Hashes the same fields that equalsNotNIL compares, so equal permissions hash alike.
        return Objects.hash(category, path, write, allowed);
    }

    @Override
    @NotNull
    protected Text formatNotNIL(@NotNull DataFormatContext context) {
        // The shown text is the encoded form, e.g. "allow read section:admin", whatever the
        // locale.
        return Text.safeValueOf(TYPE.encodeNotNIL(this));
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        // Raise this if the field order written below changes, because decodeNotNIL reads the
        // fields in exactly this order.
        return 1;
    }

    @Override
    protected void streamToNotNIL(@NotNull OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        // writeUTF takes at most 65535 bytes per string and throws UTFDataFormatException beyond
        // that.
        data.writeUTF(category);
        data.writeUTF(path);
        data.writeBoolean(write);
        data.writeBoolean(allowed);
        // flush passes through to the caller's stream so all four fields reach it.
        data.flush();
    }

    public static final class Type extends AbstractDataType<Permission> {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(530, NIL, ParameterCategory.OTHER);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Berechtigung");
        }

        @Override
        protected Permission decodeNotNIL(@NotNull InputStream in, byte versionOfBinaryRepresentation) throws IOException {
            DataInputStream data = new DataInputStream(in);
            // Java evaluates arguments left to right, so the reads match the write order:
            // category, path, write, allowed.
            return new Permission(data.readUTF(), data.readUTF(), data.readBoolean(), data.readBoolean());
        }

        /**
         * e.g. "allow write section:admin/users" or "deny read section:".
         */
        @Override
        @NotNull
        protected String encodeNotNIL(@NotNull Permission object) {
            return (object.allowed ? "allow " : "deny ") + (object.write ? "write " : "read ") + object.category + ":" + object.path;
        }

        @Override
        @NotNull
        protected Permission decodeNotNIL(@NotNull String data) throws InvalidDataException {
            // Limit 3 keeps any further spaces in the third part, so "allow read section:my docs"
            // gives path "my docs". A doubled space between the words leaves an empty second part,
            // which is rejected.
            String[] parts = data.trim().split(" ", 3);
            // Only the first colon splits, so a category cannot contain ':' but a path can. "deny
            // read section:" gives category "section" with the empty path.
            int colon = parts.length == 3 ? parts[2].indexOf(':') : -1;
            // With fewer than three parts colon is -1 and the check stops there, before parts[1]
            // or parts[2] is read.
            if (colon < 0 || !(parts[0].equals("allow") || parts[0].equals("deny")) || !(parts[1].equals("read") || parts[1].equals("write"))) {
                throw InvalidDataException.notParsable(data);
            }
            return new Permission(parts[2].substring(0, colon), parts[2].substring(colon + 1), parts[1].equals("write"), parts[0].equals("allow"));
        }
    }
}
