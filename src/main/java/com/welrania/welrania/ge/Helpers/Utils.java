/*
 * Copies every byte from an input stream to an output stream through a 1024-byte buffer until end
 * of stream, and neither flushes nor closes either stream.
 */
package com.welrania.welrania.ge.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        byte[] bytes=new byte[1024];

        while(true)
        {
            int count=is.read(bytes, 0, bytes.length);
            if(count==-1) {
                return;
            }

            // Writes only count bytes, since a read may fill less than the whole buffer.
            os.write(bytes, 0, count);
        }
    }
}
