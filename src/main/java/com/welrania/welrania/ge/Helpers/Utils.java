package com.welrania.welrania.ge.Helpers;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            byte[] bytes=new byte[1024];

            while(true)
            {
                int count=is.read(bytes, 0, bytes.length);
                if(count==-1) {
                    return;
                }

                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
}
