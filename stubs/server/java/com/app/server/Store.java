// Part of the stand-in for the app's backend server (see JxServer): its in-memory state, seeded from stubs/server/data.json.
package com.app.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything the server holds. Field names of the records are the app's JSON keys. New records go first in their list. */
public class Store {

    public static class Entity {
        public int ID;
        public String Title;
        public int LikeCount, ShareCount;
    }

    public static class Nav {
        public String Title, Param;
        public int Type;
        public List<Nav> Items;
    }

    public static class News extends Entity {
        public String Column, Source, ReleaseTime, Href, Content;
        public List<String> Face = new ArrayList<>();
        public boolean IsAd;
        public int View;
        public List<Integer> Relevant = new ArrayList<>();
    }

    public static class Ad {
        public String Title, Banner, Param;
        public int Type, PlayTime;
        public boolean Release;
    }

    public static class Video {
        public int ID;
        public String Title, Face, Logo, Video;
    }

    public static class Place {
        public String Address;
        public double Long, Lat;
    }

    public static class Activity extends Entity {
        public String Subtitle, Face, Tag, Deadline, StartTime, Content, Remark;
        public List<String> Banners = new ArrayList<>();
        public int Places, JoinCount;
        public double Price, Market;
        public Place Address;
    }

    public static class Vote extends Entity {
        public String Subtitle, Face, Tag, StartTime, EndTime, Remark, Content;
        public List<String> Banners = new ArrayList<>();
        public int Views;
        public boolean Join;
        public List<VoteItem> Items = new ArrayList<>();
    }

    public static class VoteItem extends Entity {
        public int Number, Votes, View, UserID;
        public String Face, Participant, Content;
        public List<String> Banner = new ArrayList<>();
    }

    public static class Sign {
        public int ID, UserID, ActivityID, People;
        public String Contact, Tel, Remark, Intime;
        public boolean IsPayment;
    }

    /** Politics city, BBS forum (with its Groups), or one complaint parameter. */
    public static class Param {
        public int ID;
        public String Name;
        public List<Param> Groups;
    }

    public static class Politics extends Entity {
        public int CityID, UserID, QuestionType, Areaid, Departmentid, Industryid;
        public String Text, Author, rtype, DateLine, Name, Tel, Qq, Email;
        public List<String> Images = new ArrayList<>();
        public List<Reply> Answer = new ArrayList<>();
    }

    public static class Reply {
        public String DateLine, Officer, Text;
    }

    public static class Post extends Entity {
        public int ForumID, GroupID, UserID, Views;
        public String Author, Dateline, Text;
        public List<String> Images = new ArrayList<>();
    }

    /** Target: News, BBS, Politics or VoteItem; Key: the id of the commented record. */
    public static class Comment {
        public int ID, UserID, Key;
        public String Target, Content, Intime;
    }

    /** UserID 0: sent to every user. */
    public static class Message {
        public int ID, UserID, Type;
        public String Content, Param, Intime;
    }

    public static class User {
        public int ID;
        public String Mobile, Password, Nick, Face, OpenID;
    }

    public static class AppVersion {
        public String Version, Link, Remark;
    }

    /** Type: the app's jump type of the collected record (2 news, 23 line news, 3 activity, 4 BBS, 5 politics, 32 vote). */
    public static class Collect {
        public int UserID, ID, Type;
        public String Target, Intime;
    }

    public static class Ballot {
        public int UserID, ItemID;
        public String Intime;
    }

    public static class Feedback {
        public int UserID;
        public String Content, Intime;
    }

    public static class Upload {
        public final String type;
        public final byte[] data;

        Upload(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    // seeded from data.json
    public List<Nav> navigation = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    /** News column key (Top, Hot, ...) -> its banner. */
    public Map<String, List<Ad>> banners = new LinkedHashMap<>();
    /** Ad place (Loading, BBsBanner, SearchType) -> its ads. */
    public Map<String, List<Ad>> ads = new LinkedHashMap<>();
    public List<Video> lives = new ArrayList<>(), videos = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public List<Vote> votes = new ArrayList<>();
    public List<Param> cities = new ArrayList<>();
    /** The three complaint parameter lists: industries, departments, areas (area ids are city ids). */
    public List<List<Param>> parameters = new ArrayList<>();
    public List<Politics> politics = new ArrayList<>();
    public List<Param> forums = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<String> hotWords = new ArrayList<>();
    /** Help page name (AboutUs, Agreement) -> HTML. */
    public Map<String, String> helps = new LinkedHashMap<>();
    /** Static page path under /v2 (bm.html, web/...) -> HTML. */
    public Map<String, String> pages = new LinkedHashMap<>();
    public AppVersion version = new AppVersion();

    // made at run time
    public List<Sign> signs = new ArrayList<>();
    public List<Collect> collections = new ArrayList<>();
    public List<Ballot> ballots = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    /** "Target:id:userId" of the likes given by logged-in users. */
    public Set<String> likes = new HashSet<>();
    /** Token -> user id. */
    public Map<String, Integer> tokens = new LinkedHashMap<>();
    /** "register:mobile" or "reset:mobile" -> the code sent by SMS. */
    public Map<String, String> codes = new LinkedHashMap<>();
    /** Path under /v2 (/upload/..., /download/...) -> stored file. */
    public Map<String, Upload> files = new LinkedHashMap<>();
    private int seq = 100000;

    static Store load(String path) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        Store store = new Gson().fromJson(json, Store.class);
        // the update package that /Version names (a small stand-in file next to data.json)
        store.files.put("/download/jxnews.apk", new Upload("application/vnd.android.package-archive",
                Files.readAllBytes(Paths.get(path).resolveSibling("jxnews.apk"))));
        return store;
    }

    synchronized int nextId() {
        return ++seq;
    }

    public User user(int id) {
        for (User u : users) if (u.ID == id) return u;
        return null;
    }

    public News news(int id) {
        for (News n : news) if (n.ID == id) return n;
        return null;
    }

    public Vote voteOf(int itemId) {
        for (Vote v : votes) for (VoteItem i : v.Items) if (i.ID == itemId) return v;
        return null;
    }

    /** A record by the app's path name: News/Line, Activity, Vote, VoteItem, BBS, Politics. */
    public Entity find(String target, int id) {
        List<? extends Entity> list;
        switch (target) {
            case "News": case "Line": list = news; break;
            case "Activity": list = activities; break;
            case "Vote": list = votes; break;
            case "BBS": list = posts; break;
            case "Politics": list = politics; break;
            case "VoteItem": Vote v = voteOf(id); list = v == null ? new ArrayList<Entity>() : v.Items; break;
            default: return null;
        }
        for (Entity e : list) if (e.ID == id) return e;
        return null;
    }

    public List<Comment> comments(String target, int key) {
        List<Comment> r = new ArrayList<>();
        for (Comment c : comments) if (c.Target.equals(target) && c.Key == key) r.add(c);
        return r;
    }

    public boolean collected(User u, String target, int id) {
        if (u == null) return false;
        String t = target.equals("Line") ? "News" : target;
        for (Collect c : collections) if (c.UserID == u.ID && c.ID == id && c.Target.equals(t)) return true;
        return false;
    }
}
