package media.hls;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import common.ParserException;

import x0.w_2;
import x0.z_2;

/**
 * Decrypts the upstream stream with AES-CBC and PKCS7 padding, using the given key and iv.
 */
public final class EncryptedDataSource implements x0.h_2 {
   public CipherInputStream cipherInputStream;
   public final byte[] iv;
   public final byte[] secretKey;
   public final x0.h_2 upstream;

   public EncryptedDataSource(x0.h_2 upstream, byte[] secretKey, byte[] iv) {
      this.upstream = upstream;
      this.secretKey = secretKey;
      this.iv = iv;
   }

   @Override
   public final void close() throws x0.a_2, x0.d_2, x0.p_2, x0.s_2, w_2 {
      // Upstream is closed only once y has run. A second close does nothing.
      if (this.cipherInputStream != null) {
         this.cipherInputStream = null;
         this.upstream.close();
      }

   }

   @Override
   public final void f(z_2 listener) {
      // Throws on a null listener before it reaches upstream.
      listener.getClass();
      this.upstream.f(listener);
   }

   @Override
   public final int read(byte[] buffer, int offset, int length) {
      try {
         // Reading before y throws NullPointerException, which the catch rethrows.
         this.cipherInputStream.getClass();
         int read = this.cipherInputStream.read(buffer, offset, length);
         // Any negative count is reported as -1, meaning end of input.
         return read < 0 ? -1 : read;
      } catch (Throwable e) {
         // Checked IO errors from the cipher stream leave this method unchecked.
         throw sneakyThrow(e);
      }
   }

   @Override
   public final Map u() {
      return this.upstream.u();
   }

   @Override
   public final long y(x0.k_2 dataSpec) throws UnsupportedEncodingException, ParserException, x0.i_2 {
      Cipher cipher;
      try {
         cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }

      SecretKeySpec keySpec = new SecretKeySpec(this.secretKey, "AES");
      IvParameterSpec ivSpec = new IvParameterSpec(this.iv);
      try {
         // Mode 2 is Cipher.DECRYPT_MODE. A key or iv of the wrong size ends in a
         // RuntimeException.
         cipher.init(2, keySpec, ivSpec);
      } catch (InvalidAlgorithmParameterException | InvalidKeyException e) {
         throw new RuntimeException(e);
      }

      x0.j_2 inputStream = new x0.j_2(this.upstream, dataSpec);
      // The stream is set before upstream is opened, so close still reaches upstream if opening
      // fails.
      this.cipherInputStream = new CipherInputStream(inputStream, cipher);
      // Open the upstream source once before reading
      if (!inputStream.d) {
         inputStream.a.y(inputStream.b);
         inputStream.d = true;
      }
      // The decrypted length is not known ahead, so -1 is returned.
      return -1L;
   }

   @Override
   public final Uri z() {
      return this.upstream.z();
   }

   // Rethrows checked exceptions of the cipher stream without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
