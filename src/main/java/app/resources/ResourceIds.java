package app.resources;

import com.jaltalor.game.R;

public class ResourceIds {

    public static class ViewIds {
        public static final int zbn_container = R.id.zbn_container;
        public static final int template_container = R.id.template_container;
        public static final int ysdt_container = R.id.ysdt_container;
        public static final int extra_container = R.id.extra_container;
        public static final int loading_layout = R.id.loading_layout;
    }
}
