/*
 * Groups stateless helpers for the receipt OCR module. They read a display's real size, convert
 * packed RGB pixels to 8-bit luma, and write, read and wipe files in the app's private storage
 * through a Context. They also classify a width and height into Common's aspect-ratio codes.
 * Methods that take object arguments return a neutral value (a zero point, null or false) on null
 * instead of throwing.
 */
package com.lv.imanara.module.reciptocr;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;

import com.lv.imanara.core.base.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FuncUtil {

	/**
	 * Returns (0,0) for a null display; otherwise Display.getRealSize fills the point with the
	 * full screen size without subtracting system decorations.
	 */
	public Point getRealDisplaySize(Display disp) {
		Point size = new Point(0, 0);
		if (disp == null) {
			return size;
		}
		
		disp.getRealSize(size);

	 	return size;
	}
	
	/**
	 * Each packed pixel becomes one luma byte, so the output length equals the input length; luma
	 * above 127 reads as negative once held in a signed byte.
	 */
	public byte[] ImageConvertRGB888toY(int[] rgb) {
		if (rgb == null) {
			return null;
		}
    	byte[] y = new byte[rgb.length];
    	for(int i = 0; i < y.length; i++) {
    		y[i] = (byte)ColorConvertRGB888toY(rgb[i]);
    	}
		return y;
	}

	/**
	 * MODE_PRIVATE without append replaces any file of the same name. Returns true only if open
	 * and write both succeed. Null arguments or any exception give false, and a failure on close
	 * is only logged because ret is already set.
	 */
	public boolean createFile(Context context, String fileName, byte[] data) {
		if (context == null) return false;
		if (fileName == null) return false;
		if (data == null) return false;
		
		boolean ret = false;
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
	        fos.write(data);
	        ret = true;
    	} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						LogUtil.e("FuncUtil: " + e.getMessage());
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Sizes the buffer from available(). Returns null for null arguments, a missing or unreadable
	 * file, or an empty file where len is 0.
	 */
	public byte[] readFile(Context context, String fileName) {
		if (context == null) return null;
		if (fileName == null) return null;
	
		byte[] data = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			int len = fis.available();
			if (len > 0) {
				byte[] buffer = new byte[len];
				fis.read(buffer);
				data = buffer;
			}
    	} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						LogUtil.e("FuncUtil: " + e.getMessage());
					}
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Removes everything listed in the app's private files directory, including files written by
	 * createFile; the result of each delete is ignored.
	 */
	public void deleteAllLocalFiles(Context context) {
		if (context == null) return;
		
		String[] fileNames = context.fileList();
		if (fileNames == null) return;
		
		for (String name : fileNames) {
			context.deleteFile(name);
		}
	}
	
    /*****************************************************************************************
     ** 色変換
     *****************************************************************************************/
    public int ColorConvertRGB888toY(int rgb) {    	
    	// Takes bits 16–23, 8–15 and 0–7 of the packed pixel; the top byte is ignored.
    	int y = (rgb & 0x00ff0000) >> 16;
    	int g = (rgb & 0x0000ff00) >> 8;
    	int b = (rgb & 0x000000ff);
    	// The weights 306 + 601 + 117 sum to 1024, so the shift by 10 divides by 1024 and keeps
    	// the result in 0–255; for example, white 0xFFFFFF gives (255 × 1024) >> 10 = 255.
    	int y8 = (( y * 306 + g * 601 + b * 117 ) >> 10) & 0x000000ff;
    	
    	return y8;
    }
    
    
    /*****************************************************************************************
     ** アスペクト比取得
     *****************************************************************************************/
    public int getAspectRatioKind(int width, int height) {
    	int ret = Common.ASPECT_RATIO_OTHER;
	    // Cross-multiplies instead of dividing. 2048 × 1536 gives 6144 == 6144 (standard), and
	    // 1920 × 1080 gives 17280 == 17280 (wide). A portrait size such as 1536 × 2048 matches
	    // neither and stays OTHER.
	    if( width * 3 == height * 4 ) {
	        ret = Common.ASPECT_RATIO_STANDARD;
	    } else if( width * 9 == height * 16 ) {
	        ret = Common.ASPECT_RATIO_WIDE;
	    }
    	return ret;
    }
     
}
