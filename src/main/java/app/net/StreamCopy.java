package app.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopy implements Runnable
{
	public final FileInputStream input;
	public final FileOutputStream output;
	public final java.lang.Runnable onDone;
	
	public final ProgressDialogBuilder listener=null;
	
	public StreamCopy(FileInputStream input,FileOutputStream output,java.lang.Runnable onDone)
	{
		this.input=input;
		this.output=output;
		this.onDone=onDone;
	}

	@Override
	public final void run() 
	{
		long total = 0;
		
		ProgressDialogBuilder listener=this.listener;
		
		try 
		{							
    		if(listener!=null)
            	listener.show();
            
            InputStream input = new BufferedInputStream(this.input);
            OutputStream output = new BufferedOutputStream(this.output);
            
            byte byteBuffer[] = new byte[4096];
            int count;
            while ((count = input.read(byteBuffer)) != -1) 
            {
                total += count;
                // publishing the progress....
                if(listener!=null) listener.setProgress(((int)total));
                output.write(byteBuffer, 0, count);
            }
            input.close();
            output.close();
            if(listener!=null) listener.dismissDialogs();
            if(onDone!=null) onDone.run();
            
            FileStorage.copySucceeded=true;
		}
		catch(Exception e)
		{
			try{this.input.close();}catch(Exception x){}
			try{this.output.close();}catch(Exception x){}
			FileStorage.copySucceeded=false;
		}		
	}
}
