package app.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class ProgressStreamCopy implements Runnable
{
	public final InputStream input;
	public final OutputStream output;
	public final java.lang.Runnable onDone;
	
	public final ProgressDialogBuilder listener;
	
	public ProgressStreamCopy(ProgressDialogBuilder listener,FileInputStream input,OutputStream output)
	{
		this.listener=listener;
		this.input=input;
		this.output=output;
		this.onDone=null;
	}

	@Override
	public final void run() 
	{
		long total = 0;
		
		ProgressDialogBuilder listener=this.listener;
		
		try 
		{							
            if(listener!=null) listener.show();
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
			if(listener!=null) listener.dismissDialogs();
			FileStorage.copySucceeded=false;
		}		
	}		
}
