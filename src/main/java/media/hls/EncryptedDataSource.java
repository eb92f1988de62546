/*
 * Data source that decrypts an upstream source with AES in CBC mode using a fixed key and iv. open
 * sets up the cipher, wraps the upstream in a stream for the given spec and opens it. read then
 * pulls decrypted bytes through the cipher stream, and close drops that stream and closes the
 * upstream. The URI, headers and transfer listeners pass straight through to the upstream, and
 * open returns -1 rather than a byte count.
 */
package media.hls;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.DataSourceInputStream;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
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

public final class EncryptedDataSource implements DataSource {
   /**
    * Null before open and again after close; close checks it to decide whether the upstream needs
    * closing.
    */
   public CipherInputStream cipherInputStream;
   public final byte[] iv;
   public final byte[] secretKey;
   public final DataSource upstream;

   public EncryptedDataSource(DataSource upstream, byte[] secretKey, byte[] iv) {
      this.upstream = upstream;
      this.secretKey = secretKey;
      this.iv = iv;
   }

   @Override
   public final void close() throws IOException {
      // Upstream is closed only once open has run. A second close does nothing.
      if (this.cipherInputStream != null) {
         this.cipherInputStream = null;
         this.upstream.close();
      }

   }

   @Override
   public final void addTransferListener(TransferListener listener) {
      // A null listener fails here with NullPointerException before it reaches the upstream.
      listener.getClass();
      this.upstream.addTransferListener(listener);
   }

   @Override
   public final int read(byte[] buffer, int offset, int length) {
      try {
         // Reading before open throws NullPointerException, which the catch rethrows.
         this.cipherInputStream.getClass();
         int read = this.cipherInputStream.read(buffer, offset, length);
         // The cipher stream's end of input is reported as -1 for any negative count.
         return read < 0 ? -1 : read;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   @Override
   public final Map getResponseHeaders() {
      return this.upstream.getResponseHeaders();
   }

   @Override
   public final long open(DataSpec dataSpec) throws UnsupportedEncodingException, ParserException, DataSourceException {
      Cipher cipher;
      try {
         cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
         // A cipher or padding missing on the device becomes an unchecked exception, so open fails
         // at once.
         throw new RuntimeException(e);
      }

      // The key and iv arrays are used as given on every open.
      SecretKeySpec keySpec = new SecretKeySpec(this.secretKey, "AES");
      IvParameterSpec ivSpec = new IvParameterSpec(this.iv);
      try {
         // A key or iv of the wrong size ends in a RuntimeException.
         cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      } catch (InvalidAlgorithmParameterException | InvalidKeyException e) {
         throw new RuntimeException(e);
      }

      DataSourceInputStream inputStream = new DataSourceInputStream(this.upstream, dataSpec);
      // The cipher stream is set before the upstream opens, so if that open throws, a later close
      // still closes the upstream.
      this.cipherInputStream = new CipherInputStream(inputStream, cipher);
      // Open the upstream source once before reading
      if (!inputStream.opened) {
         // Opening here lets upstream errors come out of open rather than the first read; the flag
         // records that the stream is already open.
         inputStream.dataSource.open(inputStream.dataSpec);
         inputStream.opened = true;
      }
      return -1L;
   }

   @Override
   public final Uri getUri() {
      return this.upstream.getUri();
   }

   // Rethrows checked exceptions of the cipher stream without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
