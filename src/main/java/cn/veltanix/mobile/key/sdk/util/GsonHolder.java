/*
 * Holds one shared Gson that builds TreeMap<String, Object> values through TreeMapDeserializer and
 * leaves HTML characters unescaped.
 */
package cn.veltanix.mobile.key.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class GsonHolder
{
	static Gson GSON = new GsonBuilder().registerTypeAdapter(new TreeMapTypeToken().getType(), new TreeMapDeserializer()).disableHtmlEscaping().create();

	private GsonHolder()
	{

	}
}
