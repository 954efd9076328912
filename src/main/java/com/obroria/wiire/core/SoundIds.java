package com.obroria.wiire.core;

public final class SoundIds {
    /** Current value is 2131034117 */
    public static final int w_message_received = 2131034117;
    /** Current value is 2131034118 */
    public static final int w_message_sent = 2131034118;
    /** Current value is 2131034119 */
    public static final int w_mic_cancel = 2131034119;
    /** Current value is 2131034120 */
    public static final int w_mic_done = 2131034120;
    /** Current value is 2131034121 */
    public static final int w_mic_record = 2131034121;
    /** Current value is 2131034122 */
    public static final int w_notification = 2131034122;
}
