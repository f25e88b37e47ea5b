/*
 * Book record parsed from JSON by fastjson, for example from the stored book string that the
 * payment screen reads. Fields with accessors sit next to public fields without them. All fields
 * except active are strings, so numbers and flags arrive as text and callers convert them.
 */
package com.fenvenex.xxyytjxxcd.book;

/**
 * 书本
 */
public class Book {
    /**
     * Public fields are read and written directly; photourl is separate from photo, which goes
     * through getPhoto and setPhoto.
     */
    public String photourl;
    public String has_textbook;
    public String has_exer;
    public String has_spoken;
    public String has_notes;
    public String has_gh;
    private String id;
    private String grade;
    private String semester;
    private String name;
    private String photo;
    private String price;
    /**
     * The payment screen parses this as a number and divides it by 100, so "1990" shows as ￥19.90.
     * When it is null, that screen keeps its default "0".
     */
    private String sale_price;
    private String ad_info;
    private String detail;
    private String publisher;
    private String has_diandu;
    private String status;
    private String body;
    private String other_book_id;
    /**
     * A primitive, so it reads false when the JSON has no active key.
     */
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getAd_info() {
        return ad_info;
    }

    public void setAd_info(String ad_info) {
        this.ad_info = ad_info;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getHas_diandu() {
        return has_diandu;
    }

    public void setHas_diandu(String has_diandu) {
        this.has_diandu = has_diandu;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOther_book_id() {
        return other_book_id;
    }

    public void setOther_book_id(String other_book_id) {
        this.other_book_id = other_book_id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
