/*
 * Reads a whole data source into a ByteContent object, opening the stream through Sources and
 * closing it on both the success and the failure path. With shouldLimit set, the read buffer is
 * sized from the backing file's length and the content is flagged true. Otherwise a fixed
 * 4096-byte buffer is used and the flag is false.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ByteArrayDeserializer implements SourceDeserializer {
   public boolean shouldLimit;

   @Override
   public Object deserialize(DataSource source) throws IOException {
      InputStream inputStream = Sources.openStream(source);

      Object object;
      try {
         if (this.shouldLimit) {
            // Buffer size follows the backing file's length when it is known.
            int bufferSize = 4096;
            if (inputStream instanceof FileBackedStream) {
               long length = ((FileBackedStream) inputStream).getFile().length();
               // A length of 0 gives 512 bytes and a 100-byte file gives a 100-byte buffer. Files
               // of 4096 bytes or more, and streams not backed by a file, keep 4096.
               if (length == 0L) {
                  bufferSize = 512;
               } else if (length < 4096L) {
                  bufferSize = (int) length;
               }
            }

            var bytes = StreamUtils.readAll(inputStream, bufferSize);
            object = ByteContent.of(bytes, true);
         } else {
            var bytes = StreamUtils.readAll(inputStream, 4096);
            object = ByteContent.of(bytes, false);
         }
      } catch (Throwable error) {
         // On failure the stream is closed together with the caught error inside the finally
         // block, while that same error propagates to the caller.
         try {
            throw error;
         } finally {
            Closeables.closeFinally(inputStream, error);
         }
      }

      Closeables.closeFinally(inputStream, null);
      return object;
   }
}
