package com.raltetor.svassist.xtext.fftvhdl.ui.TaskMarker;

import org.eclipse.xtext.tasks.Task;
import org.eclipse.xtext.ui.tasks.TaskMarkerTypeProvider;

public class FFTVHDLTaskMarkerProvider extends TaskMarkerTypeProvider {

	public static final String XTEXT_TASK_TYPE;

	private static boolean initialized;

	private static final String[] strings;
	
	static {
		String[] array = new String[2];
		int index = 0;
		String inittmp = "yUzN\u00035Ft%pAiN\u00127YvC}\u0005Y7ZmV \u0012\u0012'ZjAm\u0005\u0004zA~@e\r\u0016&^zA";
		int inittmplength = inittmp.length();
		// the first entry's length is fixed, each following entry is prefixed by its length
		char initcount = '\b';
		int decoder_count = -1;
		setInitialized(false);
		while (true) {
			decoder_count++;
			String e = decodeString(109, decodeChars(inittmp.substring(decoder_count, decoder_count + initcount)));
			array[index++] = e;
			if ((decoder_count += initcount) >= inittmplength)
				break;
			initcount = inittmp.charAt(decoder_count);
		}
		strings = array;
		XTEXT_TASK_TYPE = strings[0];
	}

	/**
	 * Returns the marker type used for the given task.
	 */
	@Override
	public String getMarkerType(Task task) {
		return strings[1];
	}
	
	public static void setInitialized(boolean val) {
		initialized = val;
	}
	
	public static boolean isInitialized() {
		return initialized;
	}
	
	public static boolean isUninitialized() {
		return !isInitialized();
	}
	
	private static char[] decodeChars(String chars) {
		char[] ret = chars.toCharArray();
		if (ret.length < 2) {
            ret[0]=(char)(ret[0] ^ 0x58);
        }
		return ret;
	}

	private static String decodeString(int decoder_key, char[] decoder) {
		int decoder_length = decoder.length;
        int decoder_count = 0;
        char decoder_letter;

        while(decoder_length > decoder_count) {
            decoder_letter = decoder[decoder_count];
            switch(decoder_count % 7) {
                case 6: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x58)); break;
                case 5: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x39)); break;
                case 4: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x1a)); break;
                case 3: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0xd)); break;
                case 2: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x63)); break;
                case 1: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x5e)); break;
                case 0: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x72)); break;
            }
            decoder[decoder_count] = decoder_letter;
            decoder_count++;
        }
        return new String(decoder).intern();
	}
}
