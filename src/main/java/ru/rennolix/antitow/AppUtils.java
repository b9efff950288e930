/*
 * Static helpers for time values, text I/O, a compact track string, a theme switch and storage
 * lookup. getAppDirectory takes the first entry from getStorageVolumes, where mounted primary
 * storage is placed first, and appendLog writes into that directory. encodeTrack turns GpsFix
 * positions into text through appendVarint. Most failures are printed and swallowed, so callers
 * get null, false or a skipped write instead of an exception.
 */
package ru.rennolix.antitow;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class AppUtils {
	
	/**
	 * Formats local time as year-month-day_hour-minute; the pattern uses only digits, '-' and '_',
	 * so the result has no spaces or colons.
	 */
	public static String getTimestamp(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
		Calendar calobj = Calendar.getInstance();
		return df.format(calobj.getTime());
	}
	
	/**
	 * Copies the whole stream in 4096-byte chunks until read returns -1, closes it and decodes
	 * with the platform default charset; any exception leaves result null.
	 */
	public static String readStream(InputStream is) {
	    String result = null;
		try {
 
				// read to the end: available() may count less than the stream holds
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int size; (size = is.read(buffer)) != -1; )
					bytes.write(buffer, 0, size);
				is.close();
				result = new String(bytes.toByteArray());
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Only fixes with sequence above 3 are encoded. Coordinates become integers at five decimals,
	 * and each pair is written as its difference from the previous encoded pair, the first from
	 * 0,0: latitude 55.75123 then 55.75133 gives 5575123 then 10. An empty list yields an empty
	 * string.
	 */
	public static String encodeTrack(List fixes){
		StringBuffer line = new StringBuffer();
		long last_lat=0, last_lng=0;
		// Iterate over all values
		for(Object item : fixes){
		      GpsFix current = (GpsFix)item;
		      if(current.sequence>3){
			      long lat=Math.round(current.latitude*100000);
			      long lng=Math.round(current.longitude*100000);
			      long latd=lat-last_lat;
			      long lngd=lng-last_lng;
			      appendVarint(latd,line);
			      appendVarint(lngd,line);
			      last_lat=lat;
			      last_lng=lng;
		      }
		}
		return line.toString();
	}
	public static Calendar toCalendar(Date date){
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  return cal;
		}
	/**
	 * The left shift frees bit 0 for the sign, then 5-bit groups go out low first, each offset by
	 * 63. Example: 40 shifts to 80; 80 & 0x1F is 16, with bit 5 set 48, plus 63 gives 'o'; 80 >> 5
	 * leaves 2, written as 'A', so 40 becomes "oA". -1 shifts to -2 and complements to 1, giving
	 * '@'.
	 */
	private static void appendVarint(long v, StringBuffer buf){
		// Negative values are encoded as bitwise complement
	    if (v < 0) v = ~(v << 1); else v = (v << 1);
	    while(v >= 0x20) {
	    	// Set bit 5 indicates that there are more chunks to come
	        buf.append(Character.toChars((int) ((0x20|(v & 0x1F)) + 63)));
	        v >>= 5;
	    }
	    // Here, v < 0x20, i.e. bit 5 will not be set
	    buf.append(Character.toChars((int) (v + 63)));
	}
	/**
	 * Only theme value 1 changes anything; every other value keeps the activity's current theme.
	 */
	public static void applyTheme(Activity activity, int theme){
		  switch (theme) {
		      case 1: 
		      { 
		    	  activity.setTheme(R.style.AppThemeDay);
		    	  break;
		  		}

		  	}
		}
	// - записываем строку в файл в каталоге приложения с переводом строки
	public static void appendLog(String text, String filename)
	{
		// The file is reopened in append mode on every call; any failure is printed and the line
		// is dropped.
		try
		{
			// 1. Получаем путь до файла
			File logFile = new File(getAppDirectory()+"/"+filename);
			// 2. Создаем новый объект с флагом дописывания строк BufferedWriter с новым объектом FileWriter
			try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
				buf.append(text);
				buf.newLine();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// - записываем строку в файл в кодировке UTF-8
	static public boolean writeFile(String text, File outFile){
		// Overwrites any existing file. Returns false when opening, writing or closing throws.
		FileOutputStream out;
		boolean written = false;
		try {
			out = new FileOutputStream(outFile);
			try (OutputStreamWriter osw = new OutputStreamWriter(out, "UTF8")) {
				osw.write(text);
			}
			written = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return written;
	}
	
	static public long currentTimeSeconds(){
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis()/1000;
	}
	// Возвращает каталог приложения на первом найденном томе хранилища, при необходимости создавая его
	
		static public File getAppDirectory(){
			// With no volume found, the path falls back to /Anti-tow at the filesystem root;
			// mkdirs' result is not checked, so the File is returned either way.
			File dir;
			String path = "/Anti-tow";
			List<VolumeInfo> volumes = getStorageVolumes();
			if(volumes.size()>=1)
				path = volumes.get(0).path+"/Anti-tow";
			dir = new File(path);
			if(!dir.exists())
				dir.mkdirs();
			return dir;
		}
		
		/**
		 * Mounted primary storage goes to index 0, numbered -1 unless removable; removable mounts
		 * from /proc/mounts follow, numbered upward from 1. The paths set keeps a mount point from
		 * being listed twice.
		 */
		public static List<VolumeInfo> getStorageVolumes(){
			int i =1;
			List<VolumeInfo> byPath = new ArrayList<VolumeInfo>();
			String primaryPath = Environment.getExternalStorageDirectory().getPath();;
	        boolean primaryIsSdCard = Environment.isExternalStorageRemovable();
	        String state = Environment.getExternalStorageState();
	        boolean mounted = (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY
	                .equals(state));
	        boolean readOnly = Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED_READ_ONLY);    
	        
	        // add primary storage volume information
	        HashSet<String> paths = new HashSet<String>();
	        if (mounted)
	        {
	            paths.add(primaryPath);
	            int number = -1;
	            if (primaryIsSdCard)
	            {
	                number = i;
	                i++;
	            }
	            byPath.add(0, new VolumeInfo(primaryPath, readOnly, primaryIsSdCard, number));
	        }
	        // add secondary storage volume information
	        BufferedReader reader = null;
	        try
	        {
	            reader = new BufferedReader(new FileReader("/proc/mounts"));
	            String line;
	            while ((line = reader.readLine()) != null)
	            {
	                if (line.contains("vfat") || line.contains("/mnt"))
	                {
	                    StringTokenizer tokens = new StringTokenizer(line, " ");
	                    String unused = tokens.nextToken(); //device
	                    String mountPoint = tokens.nextToken(); //mount point
	                    if (paths.contains(mountPoint))
	                    {
	                        continue;
	                    }
	                    unused = tokens.nextToken(); //file system
	                    // readOnly is reused here and now reflects this mount's 'ro' option.
	                    List<String> flags = Arrays.asList(tokens.nextToken().split(",")); //flags
	                    readOnly = flags.contains("ro");


	                    // Keeps vold block devices only, skipping secure, asec and obb mounts,
	                    // device-mapper and tmpfs lines; each kept mount is recorded as removable.
	                    if (line.contains("/dev/block/vold") &&
	                            !line.contains("/mnt/secure") &&
	                            !line.contains("/mnt/asec") &&
	                            !line.contains("/mnt/obb") &&
	                            !line.contains("/dev/mapper") &&
	                            !line.contains("tmpfs"))
	                    {
	                        paths.add(mountPoint);
	                        byPath.add(new VolumeInfo(mountPoint, readOnly, true, i++));
	                    }
	                }
	            }
	        } catch (FileNotFoundException ex)
	        {
	            ex.printStackTrace();
	        } catch (IOException ex)
	        {
	            ex.printStackTrace();
	        } finally
	        {
	            if (reader != null)
	            {
	                try
	                {
	                    reader.close();
	                } catch (IOException ex)
	                {
	                }
	            }
	        }
	        
	        // Empty when primary storage is unmounted and no line qualifies; after a read error,
	        // whatever was collected is returned.
	        return byPath;
		}
	

}
