/*
 * A titled group of local music items, with a count and a selection flag.
 */
package com.galsaza.model.local_music;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicGroup {
	public int count = 0;
	public String title = "";
	public List<MainItem> items = new ArrayList<MainItem>();
	public boolean selected = false;
}
