/*
 * Write-only complaint submission, serialized by Gson with every field name as its JSON key. The
 * int selectors for app, area, department, industry and question type go out as 0 when never set.
 * Unset strings and a null Images list are left out entirely, because Gson skips nulls by default.
 */
package com.app.bean.complaints;

import java.util.List;

/**
 * Description : 投诉提交
 */
public class ComplaintReqestBean {

    private int App;
    private int Areaid;//区域
    private int Departmentid;//部门
    private int Industryid;//行业分类
    private int QuestionType;//问题类型
    private String Name;
    private String Tel;
    private String Qq;
    private String Email;
    private String Title;
    private String Content;
    /**
     * Each element pairs base64 image data with its extension. An empty list is still sent, as [].
     */
    private List<ComplaintSeelctImg> Images;

    public void setApp(int app) {
        App = app;
    }

    public void setAreaid(int areaid) {
        Areaid = areaid;
    }

    public void setDepartmentid(int departmentid) {
        Departmentid = departmentid;
    }

    public void setIndustryid(int industryid) {
        Industryid = industryid;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setQq(String qq) {
        Qq = qq;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setImages(List<ComplaintSeelctImg> images) {
        Images = images;
    }
}
