/*
 * Screen callbacks the presenter uses for loaded details, the comment page, failures, toasts and
 * the loading indicator; GetDynamicDetails2 receives the details refetched after a like change.
 */
package com.example.villageline.Activity.WithPat.ArticleDetails;

import com.example.villageline.Module.Data.GetDynamicDetails;
import com.example.villageline.Module.Data.GetPageDynCommentList;

public interface ArticleDetailsView {
    void onFailure();

    void GetDynamicDetails(GetDynamicDetails getDynamicDetails);

    void GetPageDynCommentList(GetPageDynCommentList getPageDynCommentList);

    void AviVisibility(boolean isShow);

    void Log(String msg);

    void Toast(String msg);

    void GetDynamicDetails2(GetDynamicDetails getDynamicDetails);

}
