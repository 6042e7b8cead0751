/*
 * String keys for list style settings, grouped as title, logo image, brief, display toggles,
 * content colors and spacing, and grid layout. Each value except LIST's repeats its field name.
 * Keys are case-sensitive text, so titleFontSize and titlefontsize would be different keys.
 */
package com.zenbefen.android.factory.constants;

public class ListConstant {
    public static final String LIST = "";
    public static final String globalbackground = "globalbackground";
    /**
     * The title keys cover visibility, alignment, font size and color, line count and spacing, and
     * the space above and below.
     */
    public static final String titleTopHeight = "titleTopHeight";
    public static final String showTitle = "showTitle";
    public static final String titleAlign = "titleAlign";
    public static final String titleFontSize = "titleFontSize";
    public static final String titleFontColor = "titleFontColor";
    public static final String titleLineNum = "titleLineNum";
    public static final String titleLineDistance = "titleLineDistance";
    public static final String titleFootHeight = "titleFootHeight";
    public static final String contentTopLineColor = "contentTopLineColor";

    public static final String showLogoImage = "showLogoImage";
    public static final String logoImageAlign = "logoImageAlign";
    public static final String imageWidthAsScreenRatio = "imageWidthAsScreenRatio";
    public static final String imageHeightAsWidthRatio = "imageHeightAsWidthRatio";
    public static final String showBrief = "showBrief";
    public static final String briefFontSize = "briefFontSize";

    public static final String briefFontColor = "briefFontColor";
    public static final String briefLineNum = "briefLineNum";
    public static final String briefLineDistance = "briefLineDistance";
    public static final String spaceBriefToTitle = "spaceBriefToTitle";
    /**
     * The show keys are toggles for the date, source, comment count and click count.
     */
    public static final String showDate = "showDate";
    public static final String showSource = "showSource";
    public static final String showCommentsNum = "showCommentsNum";
    public static final String showClickNum = "showClickNum";
    public static final String contentBgColor = "contentBgColor";
    public static final String contentLineColor = "contentLineColor";

    /**
     * There are four distance keys: side and top, each with an Out variant.
     */
    public static final String contentSideDistance = "contentSideDistance";
    public static final String contentTopDistance = "contentTopDistance";
    public static final String contentOutSideDistance = "contentOutSideDistance";
    public static final String contentOutTopDistance = "contentOutTopDistance";
    /**
     * horizontalSpacing, verticalSpacing, spacingColor and gridColumn form the grid group, the
     * last keys in the class.
     */
    public static final String horizontalSpacing = "horizontalSpacing";
    public static final String verticalSpacing = "verticalSpacing";
    public static final String spacingColor = "spacingColor";
    public static final String gridColumn = "gridColumn";

}
