/*
 * Holds one news article as plain fields with getters and setters; under Gson's default naming the
 * underscored field names are the JSON keys, so renaming them would leave those fields unset.
 */
package de.mellavel.app.model;

/**
 * One news article as parsed by Gson from news_articles.json; the read flag is local only and is
 * not part of the JSON.
 */
public class News {

	/**
	 * An article whose JSON lacks an id keeps 0 here.
	 */
	private int id;
	private String title;
	private String status;
	private String news_content;
	private String article_icon;
	/**
	 * Kept as the raw text; nothing here parses or checks the date.
	 */
	private String published_date;
	/**
	 * Starts false on every newly created article until setRead changes it.
	 */
	private boolean read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNews_content() {
		return news_content;
	}

	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}

	public String getArticle_icon() {
		return article_icon;
	}

	public void setArticle_icon(String article_icon) {
		this.article_icon = article_icon;
	}

	public String getPublished_date() {
		return published_date;
	}

	public void setPublished_date(String published_date) {
		this.published_date = published_date;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

}
