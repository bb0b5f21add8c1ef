/*
 * Carries one news item's data as plain properties: each setter stores its value unchanged and
 * each getter returns it, with no parsing, validation or link between fields. Apart from the int
 * seek_to, everything is text, so counts and flags are kept exactly as the code that fills them
 * supplies them.
 */
package Models;

/**
 * One news item in a feed, search result, playlist or profile list. String fields start as ""
 * because lists call equals on fields that some parsers never set.
 */
public class News_model {
	private String headline = "";
	/**
	 * vote_status, play_status, follow_status, check and status are free text; the class does not
	 * restrict their values, so any comparison against a flag value happens in the code that reads
	 * them.
	 */
	private String vote_status = "";
	private String news_id = "";
	/**
	 * Play and vote counts are strings, so a caller that needs arithmetic must parse them itself
	 * and cope with "" or non-numeric text.
	 */
	private String play_count = "";
	private String news = "";
	private String length = "";
	private String user_id = "";
	private String vote_count = "";
	private String user_name = "";
	private String play_status = "";
	private String link = "";
	private String date = "";
	private String check = "";
	/**
	 * The only numeric field, and the only one without an "" default: a new item starts at 0.
	 */
	private int seek_to;
	private String pic_thumbnail = "";
	private String follow_status = "";
	private String profile_pic = "";
	private String category = "";
	private String language = "";
	private String status = "";

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getVote_status() {
		return vote_status;
	}

	public void setVote_status(String vote_status) {
		this.vote_status = vote_status;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getPlay_count() {
		return play_count;
	}

	public void setPlay_count(String play_count) {
		this.play_count = play_count;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVote_count() {
		return vote_count;
	}

	public void setVote_count(String vote_count) {
		this.vote_count = vote_count;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPlay_status() {
		return play_status;
	}

	public void setPlay_status(String play_status) {
		this.play_status = play_status;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public int getSeek_to() {
		return seek_to;
	}

	/**
	 * Any int is stored as given, including negative values; nothing clamps it to the item's
	 * length.
	 */
	public void setSeek_to(int seek_to) {
		this.seek_to = seek_to;
	}

	public String getPic_thumbnail() {
		return pic_thumbnail;
	}

	public void setPic_thumbnail(String pic_thumbnail) {
		this.pic_thumbnail = pic_thumbnail;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
