// Stand-in for the runtime's ti.cloak.Binding: the key is the first 16 bytes of SHA-256 of the salt.
package ti.cloak;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class Binding {
    private Binding() {
    }

    public static byte[] getKey(byte[] salt) throws NoSuchAlgorithmException {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(salt), 16);
    }
}
