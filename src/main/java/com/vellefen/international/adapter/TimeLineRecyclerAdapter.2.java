package com.vellefen.international.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.core.util.Pair;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.BirthCardInfo;
import com.vellefen.international.model.sina.PageInfo;
import com.vellefen.international.model.sina.PicInfos;
import com.vellefen.international.model.sina.PicType;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.SubPageInfo;
import com.vellefen.international.model.sina.UrlStruct;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.ShortLongLinks;
import com.vellefen.international.util.OutlineProvider;
import com.vellefen.international.util.Scheme;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.IVideoAdapter;
import java.util.List;

/**
 * Status adapter; the static helpers bind the article card of a timeline row into a ViewHolder.
 */
public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter {

    public static void buildArticle(final Status status, ViewHolder holder, User oriUser) {
        // Nothing is drawn without page info or when the layout has no article section.
        if(status.getPage_info() == null)
            return;
        View parent = holder.get(R.id.item_timeline_article_parent);
        if(parent == null)
            return;
        parent.setVisibility(View.VISIBLE);
        OutlineProvider.INSTANCE.updateView(parent, 2);
        ImageView articleCoverImg = holder.getImageView(R.id.item_timeline_article_cover);
        ImageView areticleForeCoverImg = holder.getImageView(R.id.item_timeline_article_fore_cover);

        // Both covers are square, half the width left after the padding on each side; for example,
        // a 1080 px screen with 30 px padding gives (1080 - 60) / 2 = 510 px.
        int width = WApplication.requestScreenWidth() - Utils.dimen2px(R.dimen.timeline_image_padding) * 2;
        width = width / 2;
        int height = width;
        articleCoverImg.getLayoutParams().height = height;
        areticleForeCoverImg.getLayoutParams().height = height;

        if( ! TextUtils.isEmpty(status.getPage_info().getPage_pic()) )
            ImageLoaderKt.with(articleCoverImg.getContext()).load(status.getPage_info().getPage_pic())
                    .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                    .transform(Transformation.centerCrop)
                    .into(articleCoverImg);

        if(oriUser!=null)
            holder.getTextView(R.id.item_timeline_article_user).setText(oriUser.screen_name);

        holder.getTextView(R.id.item_timeline_article_title).setText(status.getPage_info().getContent1());
        holder.getTextView(R.id.item_timeline_article_icon).setText(R.string.article);
        holder.getTextView(R.id.item_timeline_article_icon).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toparticle, 0, 0 ,0);
        List<SubPageInfo> subCards = status.getPage_info().getCards();
        // Holders are reused between rows, so these views are hidden first and shown again only
        // when a sub card fills them.
        holder.getTextView(R.id.item_timeline_article_introduction).setVisibility(View.GONE);
        holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);

        // Read time and introduction need at least two sub cards with a non-null first one; both
        // take the first card's content2.
        if(subCards!=null && subCards.size()>=2 && subCards.get(0)!=null){
            holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_timeline_article_readtime).setText(subCards.get(0).getContent2());
            if(!TextUtils.isEmpty(subCards.get(0).getContent2())){
                holder.getTextView(R.id.item_timeline_article_introduction).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_introduction).setText(subCards.get(0).getContent2());
            }
        }

        // The fore cover is used only by birthday cards, so it is hidden here and shown again in
        // showWebWenZhang.
        if( holder.getImageView(R.id.item_timeline_article_fore_cover) != null ){
            holder.getImageView(R.id.item_timeline_article_fore_cover).setVisibility(View.GONE);
        }

        if(holder.get(R.id.item_timeline_article_desc) != null ){
            holder.get(R.id.item_timeline_article_desc).setVisibility(View.VISIBLE);
        }

        // Birthday cards, mixed collections, weibo night cards and statuses whose first sub card
        // has an empty source_type are all drawn by showWebWenZhang; everything else is handled
        // here.
        if(!status.isBirthdayCard(status.getPage_info()) && !status.isMixCollection(status.getPage_info())
                && !(subCards!= null && subCards.size()>=1 && TextUtils.isEmpty(subCards.get(0).getSource_type())) && !status.isWeiboNight(status.getPage_info())){
            if(status.isWendaCard(status.getPage_info())){
                holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);
                holder.getTextView(R.id.item_timeline_article_icon).setText(R.string.weibo_qa);
                holder.getTextView(R.id.item_timeline_article_icon).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 ,0);
                holder.getTextView(R.id.item_timeline_article_title).setText(status.getPage_info().getContent1());
                holder.getTextView(R.id.item_timeline_article_user).setText(status.getPage_info().getContent2());
                if(status.getPage_info().getPic_info() != null && status.getPage_info().getPic_info().getPic_big() != null && !TextUtils.isEmpty(status.getPage_info().getPic_info().getPic_big().getUrl())){
                    ImageLoaderKt.with(articleCoverImg.getContext()).load(status.getPage_info().getPic_info().getPic_big().getUrl())
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .transform(Transformation.centerCrop)
                            .into(articleCoverImg);
                }
                parent.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    public void click(View view) {
                        // The short link of the entry with the same page id is opened; without
                        // one, the page id is appended to the weibo.com page URL.
                        if(status.getUrl_struct_list() != null)
                            for (UrlStruct ust : status.getUrl_struct_list()) {
                                if(ust.getShort_url() != null && ust.getPage_id() != null && ust.getPage_id().equals(status.getPage_info().getPage_id())){
                                    UIManager.openWebview(ust.getShort_url(), status);
                                    return;
                                }
                            }
                        UIManager.openWebview("https://weibo.com/p/" + status.getPage_info().getPage_id(), status);
                    }
                });
            }else if(status.isXinXianShi(status.getPage_info())){
                holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);
                // An updated time of "0" shows the created time with the create label; any other
                // value shows the updated time with the update label.
                if(status.getPage_info().getUpdated_time().equals("0")){
                    holder.getTextView(R.id.item_timeline_article_user).setText(Utils.stampToDate(status.getPage_info().getCreated_time()) + " " + WApplication.cContext.getString(R.string.fangle_create));
                }else {
                    holder.getTextView(R.id.item_timeline_article_user).setText(Utils.stampToDate(status.getPage_info().getUpdated_time()) + " " + WApplication.cContext.getString(R.string.fangle_update));
                }
                holder.getTextView(R.id.item_timeline_article_icon).setText(R.string.freshing);
                holder.getTextView(R.id.item_timeline_article_icon).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_news, 0, 0 ,0);
                holder.getTextView(R.id.item_timeline_article_title).setText(status.getPage_info().getContent1());
                if(status.getPage_info().getPic_info() != null && status.getPage_info().getPic_info().getPic_big() != null && !TextUtils.isEmpty(status.getPage_info().getPic_info().getPic_big().getUrl())){
                    ImageLoaderKt.with(articleCoverImg.getContext()).load(status.getPage_info().getPic_info().getPic_big().getUrl())
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .transform(Transformation.centerCrop)
                            .into(articleCoverImg);
                }

                parent.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    public void click(View view) {
                        String fangleUrl = "";
                        if(status.getUrl_struct_list()!=null && status.getUrl_struct_list().size()>0){
                            // No break, so when several entries match the page id, the last one
                            // wins; the title match below runs only when no page id match gave a
                            // link.
                            for(UrlStruct ust : status.getUrl_struct_list()){
                                if(ust != null && !TextUtils.isEmpty(ust.getPage_id()) && ust.getPage_id().equals(status.getPage_info().getPage_id())){
                                    fangleUrl = ust.getShort_url();
                                }
                            }
                            if(TextUtils.isEmpty(fangleUrl)){
                                for(UrlStruct ust : status.getUrl_struct_list()){
                                    if(ust != null && !TextUtils.isEmpty(ust.getUrl_title()) && ust.getUrl_title().equals(status.getPage_info().getPage_title())){
                                        fangleUrl = ust.getShort_url();
                                    }
                                }
                            }
                            ShortLongLinks s = WApplication.cShortLongLinkMap.get(fangleUrl);
                            if(s != null)
                                fangleUrl = s.longUrl;
                        }
                        // Without url_struct entries, or with no match, an empty link is passed
                        // on.
                        UIManager.openWebview(fangleUrl);
                    }
                });

            }else{
                String fundingURL = KotlinUtilKt.getCrowdfundingLink(subCards);

                // A crowdfunding link opens in the system browser, and the user and icon views
                // keep the visibility set earlier.
                if ( ! StringUtil.isEmpty(fundingURL) ){
                    parent.setOnClickListener(new SingleOnClickListener() {
                        @Override
                        public void click(View view) {
                            UIManager.openSystemWeb(fundingURL);
                        }
                    });
                }else {

                    holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.VISIBLE);
                    parent.setOnClickListener(new SingleOnClickListener() {
                        @Override
                        public void click(View view) {
                            String url = "https://card.weibo.com/article/m/show/id/" + status.getPage_info().getPage_id();
                            UIManager.openWebview(url, status);
                        }
                    });
                    KotlinUtilKt.TouchExplorationEnabled(parent);
                }
            }
        }else{// website article
            showWebWenZhang(status,holder,articleCoverImg);
        }
    }

    private static void showWebWenZhang(final Status status, ViewHolder holder, ImageView coverImg) {

        BirthCardInfo bcard = status.getPage_info().birthCardInfo;
        // Birthday cards hide all text rows; the birth card picture goes to the fore cover and its
        // page info picture to the cover behind it.
        if (status.isBirthdayCard(status.getPage_info())) {
            holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);
            holder.get(R.id.item_timeline_article_desc).setVisibility(View.GONE);
            if (bcard != null) {
                holder.getImageView(R.id.item_timeline_article_fore_cover).setVisibility(View.VISIBLE);
                ImageLoaderKt.with(coverImg.getContext()).load(bcard.getPicUrl())
                        .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                        .transform(Transformation.centerCrop)
                        .into(holder.getImageView(R.id.item_timeline_article_fore_cover));
                if(bcard.getPageInfo()!=null && bcard.getPageInfo().getPic_info()!=null && bcard.getPageInfo().getPic_info().getPic_big()!=null && bcard.getPageInfo().getPic_info().getPic_big().getUrl()!=null){
                    ImageLoaderKt.with(coverImg.getContext()).load(bcard.getPageInfo().getPic_info().getPic_big().getUrl())
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .transform(Transformation.centerCrop)
                            .into(holder.getImageView(R.id.item_timeline_article_cover));
                }
            }
            holder.get(R.id.item_timeline_article_parent).setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View view) {
                    String url = status.getPage_info().getPage_url();
                    if (url.startsWith("sinaweibo://")) {
                        if (Scheme.openWeiboScheme(view.getContext(), url, status)) {
                            return;
                        }
                    }
                    if (url.startsWith("http")) {
                        UIManager.openWebview(url, status);
                    }
                }
            });
        } else if (status.isMixCollection(status.getPage_info())) {
            holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.VISIBLE);
            holder.get(R.id.item_timeline_article_desc).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_user).setText(status.getPage_info().getContent1());
            holder.getTextView(R.id.item_timeline_article_readtime).setText(status.getPage_info().getContent2());
            holder.get(R.id.item_timeline_article_parent).setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View view) {
                    String url = status.getPage_info().getPage_url();
                    // The page URL goes to the scheme handler whatever its prefix, and its result
                    // is ignored.
                    Scheme.openWeiboScheme(view.getContext(), url, status);
                }
            });
        } else {
            List<SubPageInfo> subCards = status.getPage_info().getCards();

            if (subCards != null && subCards.size() >= 2 && subCards.get(0) != null) {
                holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_readtime).setText(subCards.get(0).getContent2());

                if (!TextUtils.isEmpty(subCards.get(0).getContent2())) {
                    holder.getTextView(R.id.item_timeline_article_introduction).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.item_timeline_article_introduction).setText(subCards.get(0).getContent2());
                }
            }

            // These three rows are hidden for this card kind.
            holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);

            if (status.getExtend_info()!=null && status.getExtend_info().getWeibo_star_source()!=null && status.getExtend_info().getWeibo_star_source().getSource_type().equals("3")) {
                holder.getTextView(R.id.item_timeline_article_title).setText(
                        Utils.getCreatedAuthor(status.getExtend_info().getWeibo_star_source().getSource())
                );
            }

            // Runs after the status check, so when both the status and its retweet have a source
            // type "3" star source, the retweet's author is shown.
            if (status.getRetweeted_status()!=null && status.getRetweeted_status().getExtend_info()!=null && status.getRetweeted_status().getExtend_info().getWeibo_star_source()!=null && status.getRetweeted_status().getExtend_info().getWeibo_star_source().getSource_type().equals("3")) {
                holder.getTextView(R.id.item_timeline_article_title).setText(
                        Utils.getCreatedAuthor(status.getRetweeted_status().getExtend_info().getWeibo_star_source().getSource())
                );
            }
            final boolean isWeiboNight = status.isWeiboNight(status.getPage_info());
            // Weibo night cards hide the description block; the else resets it on reused holders.
            if (isWeiboNight) {
                holder.get(R.id.item_timeline_article_desc).setVisibility(View.GONE);
            } else {
                holder.get(R.id.item_timeline_article_desc).setVisibility(View.VISIBLE);
            }

            if (subCards != null && subCards.size() >= 1) {
                for (PageInfo subCard : subCards) {
                    // Every sub card of type 13 loads into the same cover, so the last such card
                    // decides the picture; an empty page_pic falls back to the birth card picture.
                    if (subCard != null && subCard.getType() == 13) {
                        if ( !TextUtils.isEmpty(subCard.getPage_pic()) ) {
                            ImageLoaderKt.with(coverImg.getContext()).load(subCard.getPage_pic())
                                    .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                                    .transform(Transformation.centerCrop)
                                    .into(coverImg);
                        }else{
                            if(bcard != null ){
                                ImageLoaderKt.with(coverImg.getContext()).load(bcard.getPicUrl())
                                        .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                                        .transform(Transformation.centerCrop)
                                        .into(coverImg);
                            }
                        }
                    }
                }
            } else {
                String coverUrl = null;
                if (bcard != null) {
                    coverUrl = bcard.getPicUrl();
                    // A non-empty big picture from the birth card's page info replaces the birth
                    // card's own picture URL.
                    if(bcard.getPageInfo()!=null && bcard.getPageInfo().getPic_info()!=null && bcard.getPageInfo().getPic_info().getPic_big()!=null && !TextUtils.isEmpty(bcard.getPageInfo().getPic_info().getPic_big().getUrl())){
                        coverUrl = bcard.getPageInfo().getPic_info().getPic_big().getUrl();
                    }
                }
                if (coverUrl != null) {
                    ImageLoaderKt.with(coverImg.getContext()).load(coverUrl)
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .transform(Transformation.centerCrop)
                            .into(coverImg);
                }
            }
            holder.get(R.id.item_timeline_article_parent).setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View view) {
                    // Weibo night cards try their page URL first and only fall through to the
                    // article link if it is neither an opened scheme nor an http link.
                    if (isWeiboNight) {
                        String url = status.getPage_info().getPage_url();
                        if (url.startsWith("sinaweibo://")) {
                            if (Scheme.openWeiboScheme(view.getContext(), url, status)) {
                                return;
                            }
                        }
                        if (url.startsWith("http")) {
                            UIManager.openWebview(url, status);
                            return;
                        }
                    }
                    // The default article link is kept only when the status has no url_struct
                    // entries; once any exist, the link is rebuilt from them and can end up as an
                    // empty string if none match by page id or title.
                    String url = "https://media.weibo.cn/article?id=" + status.getPage_info().getPage_id() + "&url_type=39&object_type=article&pos=1";
                    if (status.getUrl_struct_list() != null && status.getUrl_struct_list().size()>0) {
                        url = "";
                        for (UrlStruct struct : status.getUrl_struct_list()) {
                            if (struct != null && !TextUtils.isEmpty(struct.getPage_id()) && struct.getPage_id().equals(status.getPage_info().getPage_id())) {
                                // The long URL is preferred over the short one; as above, the last
                                // match wins and the title search runs only when nothing matched
                                // by page id.
                                if (!StringUtil.isEmpty(struct.getLong_url()))
                                    url = struct.getLong_url();
                                else
                                    url = struct.getShort_url();
                            }
                        }
                        if (TextUtils.isEmpty(url)) {
                            for (UrlStruct struct : status.getUrl_struct_list()) {
                                if (struct != null && !TextUtils.isEmpty(struct.getUrl_title()) && struct.getUrl_title().equals(status.getPage_info().getPage_title())) {
                                    if (!StringUtil.isEmpty(struct.getLong_url()))
                                        url = struct.getLong_url();
                                    else
                                        url = struct.getShort_url();
                                }
                            }
                        }
                        // A short link found in the short-to-long map is replaced by its long
                        // form; an unknown link passes through unchanged.
                        ShortLongLinks s = WApplication.cShortLongLinkMap.get(url);
                        if(s != null){
                            url = s.longUrl;
                        }
                    }
                    UIManager.openWebview(url, status);
                }
            });
        }
    }

    /**
     * Works out the picture URL of a single-picture status, its display height
     * and whether it counts as a long picture.
     *
     * @param status
     * @param padding horizontal padding on each side of the picture
     */
    private static Pair<String, Pair<Integer, Boolean>> calculatePicInfo(Status status, int padding) {
        String pic_url = status.getBmiddle_pic();
        int wid_view = WApplication.requestScreenWidth() - padding * 2;
        // Default height is 16:9 of the view width; for example, a 1080 px screen with 30 px
        // padding gives 1020 px wide and 1020*9/16 = 573 px high.
        int hei_view = wid_view * 9 / 16;
        Boolean isLongPic = false;
        // Only a status with exactly one picture id and a detail map gets a measured height.
        if (status.getPicIds() != null && (status.getPicIds().length == 1) && (status.getPic_detail_infos() != null)) {
            String firstKey = status.getPicIds()[0];
            PicInfos picInfo = (PicInfos) status.getPic_detail_infos().get(firstKey);
            if (picInfo != null) {
                int wid_pic, hei_pic;
                PicType picType;
                // Screens wider than 720 px use the large size, others the bmiddle size.
                if (WApplication.requestScreenWidth() > 720) {
                    picType = picInfo.getLarge();
                } else {
                    picType = picInfo.getBmiddle();
                }

                // A GIF at the chosen size is swapped for the original entry, whose URL, width and
                // height are then used.
                if (Utils.isGif(picType.getUrl()))
                    picType = picInfo.getOriginal();

                pic_url = picType.getUrl();
                wid_pic = picType.getWidth();
                hei_pic = picType.getHeight();
                // A zero width would divide by zero below, so the 16:9 default height is returned
                // instead.
                if (wid_pic == 0) {
                    return new Pair<>(pic_url, new Pair<>(hei_view, isLongPic));
                }
                // The picture is scaled to the view width, keeping its aspect ratio. For example,
                // a 1020 px view and an 800x2400 picture give 1020*2400/800 = 3060 px; on a 2000
                // px screen that exceeds 3000, so it counts as long, and its shown height is
                // capped at 573.
                int hei_pic_view = (wid_view * hei_pic / wid_pic);
                // taller than 1.5 screens counts as a long picture
                if(hei_pic_view > WApplication.requestScreenHeight() * 1.5){
                    isLongPic = true;
                }
                // The shown height never exceeds the 16:9 default, so tall pictures are cropped to
                // that box rather than stretching the row.
                hei_view = (hei_pic_view > hei_view ? hei_view : hei_pic_view);
            }
        } else {
            // A status without exactly one picture with detail info keeps the bmiddle URL and gets
            // -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT.
            hei_view = -2;
        }

        return new Pair<>(pic_url, new Pair<>(hei_view, isLongPic));
    }

    private static PicType[] getPicInfo(Status status) {
        // Returns null unless the status has exactly one picture id with a matching detail entry.
        if (status.getPicIds() != null && status.getPicIds().length == 1 && status.getPic_detail_infos() != null) {
            String firstKey = status.getPicIds()[0];
            PicInfos picInfo = (PicInfos) status.getPic_detail_infos().get(firstKey);
            if(picInfo != null) {
               return KotlinUtilKt.findSuitablePicInfoToDisplay(picInfo);
            }
        }
        return null;
    }
}
