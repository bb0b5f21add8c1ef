package io.doorbell.android;

public final class R {
    public static final class string {
        public static final int doorbell_title = 2131165297;
        public static final int doorbell_cancel = 2131165292;
        public static final int doorbell_email_hint = 2131165293;
        public static final int doorbell_message_hint = 2131165294;
        public static final int doorbell_sending = 2131165296;
        public static final int doorbell_send = 2131165295;
        public static final int doorbell_version = 2131165298;
    }

    public static final class dimen {
        public static final int form_side_padding = 2131296275;
    }
}
