/*
 * Chunk that reads its whole data spec into memory. load opens the source, grows data in
 * 16384-byte steps while reading, and on a normal end keeps an exact-size copy in loadedData.
 * cancelLoad stops the loop and leaves loadedData unset. The source is closed whether load ends,
 * is canceled or throws.
 */
package media.hls;

import androidx.media3.common.Format;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.chunk.Chunk;

import app.util.DataSources;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import common.ParserException;

public final class ByteArrayLoader extends Chunk {
   public byte[] data;
   /**
    * Volatile, so a cancel made from another thread is seen by the read loop.
    */
   public volatile boolean loadCanceled;
   public byte[] loadedData;

   @Override
   public final void load() throws UnsupportedEncodingException, ParserException, DataSourceException {
      try {
         this.dataSource.open(this.dataSpec);
         int bytesRead = 0;
         int limit = 0;

         byte[] buffer;
         // data must be non-null before load runs.
         while(bytesRead != -1 && !this.loadCanceled) {
            buffer = this.data;
            int length = buffer.length;
            // Grows the buffer only when fewer than 16384 bytes remain past limit, so every read
            // has room for a full request. For example, length 16384 and limit 10000 grow to
            // 32768.
            if (length < limit + 16384) {
               this.data = Arrays.copyOf(buffer, length + 16384);
            }

            bytesRead = this.dataSource.read(this.data, limit, 16384);
            if (bytesRead != -1) {
               // limit counts the bytes filled so far; -1 marks the end of input and stops the
               // loop.
               limit += bytesRead;
            }
         }
         if (!this.loadCanceled) {
            // Trims the spare capacity; a canceled load leaves loadedData as it was.
            this.loadedData = Arrays.copyOf(this.data, limit);
         }
      } finally {
         DataSources.closeQuietly(this.dataSource);
      }

   }

   @Override
   public final void cancelLoad() {
      this.loadCanceled = true;
   }

   public ByteArrayLoader(DataSource dataSource, DataSpec dataSpec, int type, Format trackFormat, int selectionReason, Object selectionData, long startTimeUs, long endTimeUs) {
      super(dataSource, dataSpec, type, trackFormat, selectionReason, selectionData, startTimeUs, endTimeUs);
      this.data = new byte[0];
   }
}
