/*
 * Tests of the account entries on the mine tab. The avatar and the login text each start
 * LoginActivity. The hidden egg entrance starts EggActivity only on the sixth tap, and that screen
 * lists the channel, version and control number.
 */
package com.talreria.leishen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    @Test
    public void avatarAndLoginTextOpenLogin() {
        MainActivity main = AppHost.startMain();
        LoginActivityTest.showMine(main);
        // getNextStartedActivity removes the intent it returns, so each entry's click is checked
        // on its own and the first intent cannot satisfy the second check.
        for (int entry : new int[]{R.id.avatar_img, R.id.login_txt_btn}) {
            main.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void sixTapsOnTheEggShowChannelAndVersion() {
        MainActivity main = AppHost.startMain();
        LoginActivityTest.showMine(main);
        for (int tap = 0; tap < 5; tap++) {
            main.findViewById(R.id.mine_egg_entrance).performClick();
        }
        // After five taps nothing has been started; only the sixth click below opens the egg
        // screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.mine_egg_entrance).performClick();
        EggActivity egg = AppHost.next(main, EggActivity.class);
        assertEquals("渠道号：leishen_official\n\n版本号：1.0.2\n\n控制号：3\n\n",
                ((TextView) egg.findViewById(R.id.egg_info)).getText().toString());
    }
}
