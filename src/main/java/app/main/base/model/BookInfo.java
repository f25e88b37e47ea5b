/*
 * Holds book identifiers and ad text as public string fields, all null until assigned; bookId and
 * book2 have setters, while book and appAds can be set only by assigning the public fields
 * directly.
 */
package app.main.base.model;

public class BookInfo {
    public String book;
    public String book2;
    public String bookId;
    public String appAds;

    public BookInfo() {
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getAppAds() {
        return appAds;
    }

    public String getBook2() {
        return book2;
    }

    public void setBook2(String book2) {
        this.book2 = book2;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBook() {
        return book;
    }
}
