package app.net;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Objects;

import app.core2.BaseApp;

@SuppressLint("NewApi")
public class FileStorage 
{
	public static Context context=null;
	public static File filesDir=null,storageDir=null,externalRoot=null,externalAppDir=null;
	
	public static boolean copySucceeded=true;
	
	public FileStorage(Context context)
	{
		if(FileStorage.context!=null) return;
		
		if(FileStorage.context==null) FileStorage.context=context;
		if(FileStorage.filesDir==null)
		{
			Environment.getDataDirectory();
			FileStorage.filesDir = FileStorage.context.getFilesDir();
			
			FileStorage.storageDir=new File(FileStorage.filesDir.getAbsolutePath()+"/"+"Storage");
			if(FileStorage.storageDir.exists()==false) {FileStorage.storageDir.mkdir();FileStorage.storageDir.mkdirs();}
			
			String externalPath=FileStorage.context.getExternalFilesDir(null).getAbsolutePath();
			externalPath=externalPath.replace("/Android/data/"+FileStorage.context.getPackageName()+"/files","");
			externalPath=externalPath.replace("//","/");
			
			FileStorage.externalRoot=new File(externalPath);			
			FileStorage.externalAppDir=FileStorage.context.getExternalFilesDir(null);
		}
	}
	
	public static void scanMedia(String directory,String fileName,Uri externalUri)
	{
		Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		
		// The file written: fileName in the directory folder of the external root
		Uri uri=Uri.fromFile(new File(externalRoot,directory+"/"+fileName));
		
		intent.setData(uri);
		BaseApp.broadcastIntent(null,intent);
	}
	
	public static boolean isMimeType(String path,String mimeType)
	{
		return getMimeType(path).indexOf(mimeType)>=0;
	}
	
	public static String getMimeType(String path)
	{
	    String extension=getFileExtension(path);

	    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    return mimeType==null ? "unknown/filetype" : mimeType;
	}
	
	@SuppressLint("DefaultLocale")
	public static String getFileExtension(String path)
	{
		try {path = URLEncoder.encode(path, "UTF-8").replace("+", "%20");} catch (Exception e) {}
		return MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase();
	}
	
	public static OutputStream openMediaOutput(String directory,String fileName,Uri externalUri)
	{
		ContentResolver resolver = FileStorage.context.getContentResolver();
		
		Uri uri=insertMediaUri(directory,fileName,externalUri);
		
		OutputStream output=null;
  		
		try 
		{
			output=resolver.openOutputStream(Objects.requireNonNull(uri));
		} catch (Exception e) 
		{
			
		}
		
		return output;
	}
	
	public static boolean writeText(OutputStream output, String text) 
    {
		if (output == null) return false;		
		if (text == null) return false;

		try 
        {
            InputStream inputStream = new ByteArrayInputStream(text.getBytes());
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            output.write(buffer);
            inputStream.close();
            output.close();
            return true;
        }
        catch (Exception e) 
        {
            return false;
        }
    }
	
	public static boolean writeBytes(String fullPath, byte[] data)
	{
		if(fullPath==null) return false;
		if(data==null) return false;
		
		File file=new File(fullPath);
		
		try 
		{
			if (!file.exists()) 
			{
				file.createNewFile();
			}
			
			OutputStream outputStream=new FileOutputStream(file);
						
			try 
			{
				outputStream.write(data);
				outputStream.close();
				
			} catch (IOException e) 
			{
				return false;
			}
		}
		catch(Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	public static Uri insertMediaUri(String directory,String fileName,Uri externalUri)
  	{
  		String path=directory+"/"+fileName;
  		
  		// Sub folders of the given name go into the relative path, the rest is the display name
  		String parent=new File(fileName).getParent();
  		
  		if(parent!=null && parent.length()>=1)
  		{
  			if(parent.startsWith("/")) parent=parent.substring(1);
  			if(parent.endsWith("/")) parent=parent.substring(0,parent.length()-1);
  			
  			fileName=fileName.replace(parent+"/","");
  		}
  		
  		String mimeType=FileStorage.getMimeType(path);
  		
  		Uri uri=null;
  		
  		try
  		{
  			String relativePath=(parent!=null && parent.length()>=1) ? directory+"/"+parent : directory;
  			
  			ContentResolver contentResolver=FileStorage.context.getContentResolver();
  			ContentValues values=new ContentValues();
  			
  			values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
  			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
  			values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
  			
  	  		uri=contentResolver.insert(externalUri, values);
  		}
  		catch(Exception e){}
  		
  		return uri;
  	}
		
	public static boolean copyToPictures(String fullPath,String pictureName,ProgressDialogBuilder listener)
	{
		FileInputStream inputStream=null;
  		
  		try
  		{
  			inputStream=new FileInputStream(fullPath);
  		}
  		catch(Exception e)
  		{
  			
  		}
  		
  		String directory=Environment.DIRECTORY_PICTURES;
  		
  		Uri externalUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
  		
  		OutputStream outputStream=openMediaOutput(directory,pictureName,externalUri);
  			
		boolean result=(inputStream!=null && outputStream!=null) ? copyStream(inputStream,outputStream,listener) : false;

  		if(result==false) return false;
  		
  		if(result)
  		{
  			scanMedia(directory,pictureName,externalUri);
  		}
  		
  		return result;
	}
		
	public static boolean copyToDownloads(String fullPath,String downloadPath,ProgressDialogBuilder listener)
	{
		FileInputStream inputStream=null;
  		
  		try
  		{
  			inputStream=new FileInputStream(fullPath);
  		}
  		catch(Exception e){}
  		
  		String directory=Environment.DIRECTORY_DOWNLOADS;
  		
  		Uri externalUri=MediaStore.Downloads.EXTERNAL_CONTENT_URI;
  		
  		OutputStream outputStream=openMediaOutput(directory,downloadPath,externalUri);
  			
		boolean result=(inputStream!=null && outputStream!=null) ? copyStream(inputStream,outputStream,listener) : false;

  		if(result==false) return false;
  		
  		if(result)
  		{
  			scanMedia(directory,downloadPath,externalUri);
  		}
  		
  		return result;
	}
		
	public static boolean saveToDownloads(String fileName,String text)
	{
  		String directory=Environment.DIRECTORY_DOWNLOADS;
  		
  		Uri externalUri=MediaStore.Downloads.EXTERNAL_CONTENT_URI;
		
  		OutputStream outputStream=openMediaOutput(directory,fileName,externalUri);
  			
		boolean result=writeText(outputStream,text);
		
		if(result)
		{
			scanMedia(directory,fileName,externalUri);
		}
		
		return result;
	}
	
	public static byte[] readInternalBytes(String filename)
	{
		return readBytes(filesDir.getAbsolutePath()+"/"+filename);
	}
	
	public static boolean writeInternalBytes(String filename, byte[] data)
	{
		if(filesDir==null) return false;
		
		String fullPath=filesDir.getAbsolutePath()+"/"+filename;
		
		return writeBytes(fullPath,data);
	}
	
	public static byte[] readBytes(String fullPath)
	{
		File file=new File(fullPath);
		
		if(file.exists()==false) return null;
		
		byte[] data=null;
		
		try
		{
		    BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
		    
		    data=new byte[(int)file.length()];
		    inputStream.read(data,0,data.length);
		    inputStream.close();
		}
		catch(Exception e)
		{
			return null;
		}
		
		return data;
	}
	
	public static String readInternalText(String filename)
	{
		if(filesDir==null) return null;
		
		return readText(filesDir.getAbsolutePath()+"/"+filename);
	}
	
	public static boolean writeInternalText(String filename, String text)
	{
		if(filesDir==null) return false;
		
		String fullPath=filesDir.getAbsolutePath()+"/"+filename;
		
		if(text==null) return false;
		
		File file=new File(fullPath);
		
		OutputStream output;
		
		try 
		{
			if (!file.exists()) file.createNewFile();
			
			output=new FileOutputStream(file);
		}
		catch(IOException e)
		{
			return false;
		}
		
		return writeText(output,text);
	}
	
	public static String readText(String fullPath)
	{
		File file=new File(fullPath);
		
		if(!file.isFile()) return null;
		
		String line="";
		
		try
		{
			BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
			
			String aRow = "";
			while ((aRow = bufferedReader.readLine()) != null) 
			{
				line=(line.length()==0) ? new StringBuilder().append(line).append(aRow).toString() : new StringBuilder().append(line).append("\n").append(aRow).toString();
			}

			bufferedReader.close();
		}
		catch(Exception e)
		{
			
		}

		return line;
	}
	
	public static boolean deleteFile(String fullPath)
	{
		if(fullPath==null) return false;
		
		File file=new File(fullPath);
		
		if(!file.exists()) return true;
		
		return file.delete();
	}
	
	// The copy runs at once, so the returned flag is the outcome of this copy
	public static boolean copyStream(FileInputStream inputStream, FileOutputStream outputStream,java.lang.Runnable onDone) 
	{
		new StreamCopy(inputStream, outputStream, onDone).run();
		
		return copySucceeded;
	}
	
	public static boolean copyStream(FileInputStream inputStream, OutputStream outputStream,ProgressDialogBuilder listener) 
	{
		new ProgressStreamCopy(listener, inputStream, outputStream).run();
		
		return copySucceeded;
	}
}
