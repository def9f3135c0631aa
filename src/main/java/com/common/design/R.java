package com.common.design;

public final class R {

    public static final class style {

        public static final int ActionButton = 2131820545;
        public static final int MaterialDialogAnimation = 2131820733;
        public static final int MaterialDialogStyle = 2131820734;
    }

    public static final class string {

        public static final int app_name = 2131755224;
        public static final int cancel = 2131755245;
        public static final int confirm = 2131755269;
    }

    public static final class layout {

        public static final int list_item_layout = 2131493126;
        public static final int listview_layout = 2131493127;
        public static final int material_dialog_layout = 2131493129;
    }

    public static final class id {

        public static final int btn_negative = 2131361913;
        public static final int btn_neutral = 2131361914;
        public static final int btn_positive = 2131361916;
        public static final int ll_bottom_layout = 2131362383;
        public static final int ll_content_layout = 2131362390;
        public static final int ll_material_layout = 2131362404;
        public static final int text = 2131362884;
        public static final int tv_message = 2131363035;
        public static final int tv_title = 2131363105;
    }

    public static final class drawable {

        public static final int bg_button_normal = 2131230855;
        public static final int bg_button_pressed = 2131230856;
        public static final int button = 2131230903;
        public static final int material_card = 2131231228;
    }

    public static final class dimen {

        public static final int action_button_height = 2131165259;
        public static final int action_button_min_width = 2131165260;
        public static final int action_button_padding_horizontal = 2131165261;
        public static final int action_button_text_size = 2131165262;
        public static final int content_title_paddingLeft = 2131165285;
    }

    public static final class color {

        public static final int black_de = 2131099747;
        public static final int card_shadow = 2131099757;
    }

    public static final class anim {

        public static final int material_dialog_in_anim = 2130771995;
        public static final int material_dialog_out_anim = 2130771996;
    }
}
