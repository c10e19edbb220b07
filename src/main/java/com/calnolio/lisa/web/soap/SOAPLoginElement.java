/*
 * Carries login credentials in the login body element. When sending, it writes Credentials as user
 * name, password and model key children. When receiving, it validates the element's name and
 * namespace, and generateCredentials later turns those children back into Credentials. Admin
 * credentials are built from the master model password when neither a user name nor a model key is
 * present; otherwise the user's salt from a supplier is used. The result is cached in the
 * credentials field, which stays null on a parsed element until generateCredentials runs.
 */
package com.calnolio.lisa.web.soap;

import static com.calnolio.lisa.web.soap.SOAPConstants.*;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.Pbkdf2PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;
import com.calnolio.lisa.web.shared.AdminCredentials;
import com.calnolio.lisa.web.shared.Credentials;
import com.calnolio.lisa.web.shared.DatabaseCredentials;
import com.calnolio.lisa.web.shared.LNAuthenticateException;
import com.calnolio.lisa.web.shared.PlainCredentials;

import java.util.List;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.Util;
import ln.imdb.string.ModelKey;
import ln.imdb.string.WrongCharacterException;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Nullable;

public class SOAPLoginElement extends SOAPBodyElement {

    private Credentials credentials;

    public final static String ELEMENT_NAME = "sarah.login";

    public SOAPLoginElement(LNElement element) {
        super(element);
        if (!Util.equals(element.getName(), ELEMENT_NAME)) {
            throw new IllegalArgumentException("Invalid LNElement name: " + element.getName());
        }
        if (!Util.equals(element.getNamespace(), LNSoapBodyElementNamespace)) {
            throw new IllegalArgumentException("Invalid Namespace: " + element.getNamespace());
        }
    }

    public SOAPLoginElement(Credentials cred) {
        super(new LNElement(ELEMENT_NAME, LNSoapBodyElementNamespace));
        this.credentials = cred;
        writeCredentials(cred);
    }

    public String getRealm() {
        return Login.Login_Realm;
    }

    public String getFunction() {
        return Login.Login_Function;
    }


    public Credentials generateCredentials(final Function<String, byte[]> modelPassword, final UserSaltSupplier getSalt) throws WrongCharacterException, LNAuthenticateException {

        // Children are matched by name alone, and a repeated child overwrites the earlier value,
        // so the last one wins; with no password child, passwordBytes stays null and the check
        // below throws.
        final List<LNElement> children = getXMLElement().getChildren();
        String userName = null;
        String passwordString = null;
        byte[] passwordBytes = null;
        String modelKeyString = null;
        for (LNElement child : children) {
            if (child.getName().equals(Login.USER_NAME)) {
                userName = child.getText();
            } else if (child.getName().equals(Login.PASSWORD)) {
                // The raw string is kept for the error message below and for the PBKDF2 branch.
                passwordString = child.getText();
                passwordBytes = parseBytes(passwordString);
            } else if (child.getName().equals(Login.MODEL_KEY)) {
                modelKeyString = child.getText();
            }
        }

        // This fires whenever the password text can't be read as bytes.
        if (passwordBytes == null)
            throw new WrongCharacterException((Data) Text.safeValueOf("Invalid Password: " + passwordString));

        // This is the admin path only when both the user name and the model key are absent. The
        // master model password is passed as the second argument to whichever hash factory is
        // chosen.
        if (userName == null && modelKeyString == null) {
            byte[] modelPW = modelPassword.apply(Login.MASTER_REALM);
            // The decoded length picks the path: 64 bytes go to fromSaltedHash, 16 bytes to
            // withSalt, and any other length rehashes the raw password text with PBKDF2.
            if (passwordBytes.length == 64)
                credentials = new AdminCredentials(PasswordHashes.fromSaltedHash(passwordBytes, modelPW), null);
            else if (passwordBytes.length == 16)
                credentials = new AdminCredentials(PasswordHashes.withSalt(passwordBytes, modelPW), null);
            else {
                assert passwordString != null;
                Pbkdf2PasswordHash passwordHash = PasswordHashes.fromPassword(passwordString.toCharArray(), modelPW);
                credentials = new AdminCredentials(passwordHash, null);
            }
        } else {
            // A user name alone or a model key alone is enough to reach this branch. Here 64
            // decoded bytes go to fromSaltedHash and every other length goes to withSalt, using
            // the supplier's salt.
            ModelKey modelKey = new ModelKey(Name.safeValueOf(modelKeyString));
            final Pbkdf2PasswordHash passwordHash;
            try {
                // The try also covers building the hash, so a failure there is reported as an
                // error retrieving the salt as well.
                byte[] userSalt = getSalt.getSalt(modelKey, userName);
                if (passwordBytes.length == 64)
                    passwordHash = PasswordHashes.fromSaltedHash(passwordBytes, userSalt);
                else
                    passwordHash = PasswordHashes.withSalt(passwordBytes, userSalt);
            } catch (Exception e) {
                throw LNAuthenticateException.createTechnicalError(
                        (Data) TextBlock.safeValueOf("error while retrieving salt of user: " + e.getMessage()), e);
            }
            // A missing user name becomes Name.NIL, which writeCredentials in turn leaves out.
            credentials = PlainCredentials.create(modelKey, userName != null ? Credentials.makeValidName(userName) : Name.NIL, passwordHash);
        }

        return credentials;
    }

    /**
     * Writes the children that generateCredentials reads back: the user name unless it is NIL, the
     * password bytes via XMLUtil.toString when a non-null hash is present, and the model key for
     * DatabaseCredentials.
     */
    private void writeCredentials(Credentials credentials) {
        LNElement e = getXMLElement();

        if (!credentials.getUserName().isNIL())
            e.addChild(new LNElement(Login.USER_NAME).setText(credentials.getUserName().stringValue()));

        if (credentials instanceof Credentials.PasswordCredentials) {
            PasswordHash password = ((Credentials.PasswordCredentials) credentials).getPassword();
            if (password != null)
                e.addChild(new LNElement(Login.PASSWORD).setText(XMLUtil.toString(password.getBytes())));
        }

        if (credentials instanceof DatabaseCredentials) {
            DatabaseCredentials dbCreds = (DatabaseCredentials) credentials;
            e.addChild(new LNElement(Login.MODEL_KEY).setText(dbCreds.getModelKey().toString()));
        }

    }


    /**
     * Any RuntimeException from decoding becomes null, which generateCredentials turns into a
     * WrongCharacterException.
     */
    private byte[] parseBytes(String textContent) {
        try {
            return XMLUtil.getByteArray(textContent);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Supplies the per-user salt in generateCredentials. It may return null, and any exception it
     * throws is wrapped as a technical LNAuthenticateException.
     */
    @FunctionalInterface
    public interface UserSaltSupplier {
        @Nullable
        byte[] getSalt(ModelKey modelKey, String userName) throws Exception;
    }
}
