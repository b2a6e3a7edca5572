/*
 * Collects the key names used in request parameters as string constants, so callers write
 * MessageKeyValuePair.userId rather than a literal. Each constant's value is exactly its field
 * name.
 */
package com.example.villageline.Module;

/**
 * 请求参数键名集合
 */
public class MessageKeyValuePair {

    /**
     * Constants without a comment, such as this one, follow the same rule. Changing a value
     * changes the key the server receives, while renaming the field alone would not.
     */
    public static final String blackId = "blackId";
    //公用key
    public static final String id = "id";
    //用户userId
    public static final String userId = "userId";
    //用户userName
    public static final String userName = "userName";
    //openId
    public static final String openId = "openId";
    //类型
    public static final String type = "type";
    //小区id
    public static final String villageId = "villageId";
    //纬度
    public static final String latitude = "latitude";
    //经度
    public static final String longitude = "longitude";
    //页码
    public static final String pageNo = "pageNo";
    //条数
    public static final String pageSize = "pageSize";
    //排序类型
    public static final String sortType = "sortType";
    //视频url
    public static final String vedioUrl = "vedioUrl";
    //版本号
    public static final String version = "version";
    //版本编号
    public static final String editionNo = "editionNo";
    //请求token
    public static final String requestToken = "requestToken";
    public static final String addDetails = "addDetails";
    public static final String appType = "appType";
    public static final String appName = "appName";
    public static final String articleId = "articleId";
    //标签id
    public static final String labelId = "labelId";
    //关键词
    public static final String keyWord = "keyWord";
    public static final String dynamicAdd = "dynamicAdd";
    //对方用户id
    public static final String otherUserId = "otherUserId";


    //动态id
    public static final String dynamicId = "dynamicId";
    //点赞id
    public static final String likeId = "likeId";
    //评论类型
    public static final String commentType = "commentType";
    /**
     * dynId and dynamicId are separate keys with different strings, so which constant a request
     * uses decides what the server sees.
     */
    public static final String dynId = "dynId";
    //内容
    public static final String content = "content";


    public static final String contentId = "contentId";
}
