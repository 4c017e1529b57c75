/*
 * Turns handwritten stroke samples into a vector path string and writes text to disk.
 * getPointRadius maps pen pressure and pen size to a stroke radius through lerp.
 * getVertorInfoByPoints walks consecutive Point pairs and emits PDF-style operators: q/Q around
 * each stroke, RG for colour, w for width, and m, l, S to draw each line piece. saveStringToFile
 * writes such a string to a path, replacing any file already there.
 */
package com.almetix.iapppdf.company.common;

import android.graphics.Color;

import com.almetix.kinggridsign.Point;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AlmetixSignMethod 
{
	/**
	 * The radius always tops out at half of pen_size, and only the floor depends on pen_size.
	 * Example: pressure 0.5 and pen_size 10 give a floor of 0.3328 and a top of 5, so the result
	 * is 0.3328 + 0.25 * 4.6672 = 1.4996.
	 */
	public static float getPointRadius(float pressure, float pen_size)
	{
		float max_pen_size = 0;
		float min_pen_size = 0;
		if (pen_size >= 13){
			min_pen_size = 0.5f*2.6625f;
			max_pen_size = 0.5f*pen_size;
		}else{
			min_pen_size = 0.5f*0.6656f;
			max_pen_size = 0.5f*pen_size;
		}
		
		// Squaring keeps a pressure in 0..1 inside 0..1 while thinning light strokes. A pressure
		// above 1 lands past max_pen_size.
		pressure = (float) Math.pow(pressure, 2);
		float radius = lerp(min_pen_size, max_pen_size, pressure);
		return radius;
	}
	
	/**
	 * f = 0 returns a and f = 1 returns b. Values outside 0..1 extrapolate instead of clamping.
	 */
	public static float lerp(float a, float b, float f)
	{
		return a + f * (b - a);
	}
	
	public static void saveStringToFile(String toSaveString,String filePath) 
	{
	    try {
	      File saveFile = new File(filePath);
	      // The old file is deleted and the parent directories are created before a fresh empty
	      // file is made. Failures are only printed, so the caller gets no signal.
	      if (saveFile.exists()) {
	        saveFile.delete();
	      }
	      if (!saveFile.exists()) {
	    	File dir = new File(saveFile.getParent());
	    	dir.mkdirs();
	        saveFile.createNewFile();
	      }
	      FileOutputStream outStream = new FileOutputStream(saveFile);
	      // getBytes uses the platform default charset.
	      outStream.write(toSaveString.getBytes());
	      outStream.close();
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	  }
	
	public static String getVertorInfoByPoints(List<Point> vertorPointList,float actWidth,float actHeight,int rotate,
			float width_scale,float height_scale,float density,float imagezoom)
	{
		StringBuffer vertor_info = new StringBuffer("");
		// An empty or single-point list returns "". The loop stops one short of the end because
		// each pass also reads i+1.
		if (vertorPointList.size() > 0) {
			for(int i = 0;i < vertorPointList.size()-1;++i)
			{
				Point first = vertorPointList.get(i);
				Point second = vertorPointList.get(i+1);
				// State 0 or 5 on a pair's first point opens a new stroke. It saves the graphics
				// state, sets the stroke colour, and sets round joins and caps. Each channel is
				// scaled to 0..1, so red 255 becomes 1.0.
				if (first.getState() == 0 || first.getState() == 5) {
					int color = first.getColor();
					float r = Color.red(color)/255.0f;
					float g = Color.green(color)/255.0f;
					float b = Color.blue(color)/255.0f;
					vertor_info.append("q \n").append(r).append(" ").append(g).append(" ")
					.append(b).append(" RG \n").append("1 j 1 J \n");
				}
				
				int point_count = 1;
				float dif_value = Math.abs(second.getRadius() - first.getRadius());
				// A radius jump above 0.1 splits the segment into 6 pieces so the width changes
				// gradually. Example: radii 1.0 to 1.6 give widths 2.0 to 3.2 in steps of 0.2.
				if(dif_value > 0.1)
				{
					point_count = 6;
				}
				float temp_x = (second.getX() - first.getX())/point_count;
				float temp_y = (second.getY() - first.getY())/point_count;
				
				float first_point_width = 2 * first.getRadius();
				float second_point_width = 2 * second.getRadius();
				float temp_width = (second_point_width-first_point_width)/point_count;
				
				for(int j = 0;j < point_count;j++)
				{
					float child_point_x = first.getX() + j*temp_x;
					float child_point_y = first.getY() + j*temp_y;
					
					float child_point_x1 = first.getX() + (j+1)*temp_x;
					float child_point_y1 = first.getY() + (j+1)*temp_y;
					
					// Each piece takes the width at its start, so the last piece above gets 3.0.
					// The end width only appears on the next segment.
					float child_point_width = first_point_width + j*temp_width;
						
					// Only rotate 0 applies the scales, flipping y against actHeight. Rotate 90
					// swaps x and y, 180 mirrors x against actWidth, and 270 swaps and mirrors
					// both. Any other value emits nothing for the segment.
					switch(rotate)
					{
						case 0:
						{
							vertor_info.append(child_point_width).append(" w \n").append((float)child_point_x*width_scale).append(" ")
							.append((float)(actHeight-child_point_y*height_scale)).append(" m \n").append(child_point_x1*width_scale).append(" ")
							.append((float)(actHeight-child_point_y1*height_scale)).append(" l \n").append("S f \n");
						}
						break;
						case 90:
						{
							vertor_info.append(child_point_width).append(" w \n").append(child_point_y).append(" ")
							.append(child_point_x).append(" m \n").append(child_point_y1).append(" ").append(child_point_x1).append(" l \n")
							.append("S f \n");;
						}
						break;
						case 180:
						{
							vertor_info.append(child_point_width).append(" w \n").append(((float)actWidth-child_point_x)).append(" ")
							.append(child_point_y).append(" m \n").append(actWidth-child_point_x1).append(" ").append(child_point_y1).append(" l \n")
							.append("S f \n");;
						}
						break;
						case 270:
						{
							vertor_info.append(child_point_width).append(" w \n").append(((float)actHeight-child_point_y))
							.append(" ").append(((float)actWidth-child_point_x)).append(" m \n").append((actHeight-child_point_y1)).append(" ")
							.append(((float)actWidth-child_point_x1)).append(" l \n")
							.append("S f \n");;
						}
						break;
					}
					
				}
				// State -1 on the end point closes the stroke with Q. The extra i++ plus the
				// loop's ++i skips the pair from this end point to the next stroke's start, so
				// separate strokes are never joined.
				if(second.getState() == -1)
				{
					vertor_info.append("Q \n");
					i++;
				}
			}
		}
		
		return vertor_info.toString();
	}
}
