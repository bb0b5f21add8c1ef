/*
 * Holds a playlist's id and name as strings, both starting empty, stored and returned unchanged.
 */
package Models;

/**
 * One playlist: its id and name.
 */
public class Playlist_model {
	private String id = "";
	private String playlist_name = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlaylist_name() {
		return playlist_name;
	}

	public void setPlaylist_name(String playlist_name) {
		this.playlist_name = playlist_name;
	}
}
