package ln.mail;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A recipient of a {@link MailMessage}: an e-mail address with an optional personal name.
 */
public final class MailRecipient {

    @Nullable
    private final String personalName;
    @NotNull
    private final String email;

    /**
     * A null personal name gives a bare address with no display name in the To header.
     */
    public MailRecipient(@Nullable String personalName, @NotNull String email) {
        this.personalName = personalName;
        this.email = email;
    }

    @Nullable
    public String getPersonalName() {
        return personalName;
    }

    @NotNull
    public String getEmail() {
        return email;
    }
}
