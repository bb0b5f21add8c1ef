/*
 * Holds one listed user's id, name, picture links and follow status as strings; each setter stores
 * its value unchanged and each getter returns it, with nothing checked or derived.
 */
package Models;

/**
 * One user in a followers or following list.
 */
public class Follow_model {
	/**
	 * Fields start as "" so a getter returns null only after a setter was handed null.
	 */
	private String user_id = "";
	private String pic_thumbnail = "";
	private String username = "";
	private String follow_status = "";
	private String profile_pic = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPic_thumbnail() {
		return pic_thumbnail;
	}

	public void setPic_thumbnail(String pic_thumbnail) {
		this.pic_thumbnail = pic_thumbnail;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}

	public String getProfile_pic() {
		return profile_pic;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}
}
