package Models;

/**
 * A follow toggle made on this device: the followed user's id and status "1" or "0".
 */
public class Local_Follow_Model {
	/**
	 * Both fields start as "", so a getter returns null only after a setter stores null.
	 */
	private String id = "";
	private String follow_status = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}
}
