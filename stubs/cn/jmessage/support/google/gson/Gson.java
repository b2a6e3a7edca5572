package cn.jmessage.support.google.gson;

/**
 * Stand-in for the Gson copy shaded inside the JMessage SDK: hands on to com.google.gson.Gson.
 * Only toJson is called by the app.
 */
public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
