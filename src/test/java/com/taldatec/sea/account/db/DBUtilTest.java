/*
 * Saves users through DBUtil's two ways of getting the instance, which share one database, and
 * checks the queries against them. The first way calls initDataBase once and then getInstance();
 * the second passes a context each time. The guest row has type 1 and the email rows type 0.
 * "Last" is decided by lastLoginTime, so the order of saving does not matter. Saving a user read
 * back updates its row, and deleting leaves the other rows.
 */
package com.taldatec.sea.account.db;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import run.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

    /**
     * The password is built from the account so that each row differs. Type and login time are
     * given by the caller.
     */
    private static UserInfo user(String account, int type, long lastLoginTime) {
        UserInfo user = new UserInfo();
        user.setAccount(account);
        user.setPassword("pw-" + account);
        user.setType(type);
        user.setLastLoginTime(lastLoginTime);
        return user;
    }

    @Test
    public void bothVersionsSaveFindTheLastUserAndDelete() {
        Device.newProcess();
        Context context = RuntimeEnvironment.getApplication();
        // version A opens the database once and then calls getInstance()
        DBUtil.initDataBase(context);
        assertTrue(DBUtil.getInstance().saveUser(user("guest-1", 1, 100)));
        assertTrue(DBUtil.getInstance().saveUser(user("a@mail.com", 0, 300)));
        // version B passes a context each time
        assertTrue(DBUtil.getInstance(context).saveUser(user("b@mail.com", 0, 200)));

        assertEquals("a@mail.com", DBUtil.getInstance().queryLastTimeUser().getAccount());
        assertEquals("a@mail.com", DBUtil.getInstance(context).queryLastTimeUserByLK().getAccount());
        assertEquals(2, DBUtil.getInstance().queryAllLkUser().size());
        assertEquals("guest-1", DBUtil.getInstance().queryTouristUser().getAccount());

        // saving a user read back (it has its id) updates its row
        UserInfo b = DBUtil.getInstance().queryByPassport("b@mail.com");
        // Raising b's time to 400 makes it the last user. The count stays at 2, which shows the
        // row was updated rather than added.
        b.setLastLoginTime(400);
        DBUtil.getInstance(context).saveUser(b);
        assertEquals("b@mail.com", DBUtil.getInstance().queryLastTimeUser().getAccount());
        assertEquals(2, DBUtil.getInstance().queryAllLkUser().size());

        DBUtil.getInstance().deleteByPassport("b@mail.com");
        assertNull(DBUtil.getInstance(context).queryByPassport("b@mail.com"));
        DBUtil.getInstance().deleteTourist();
        assertNull(DBUtil.getInstance().queryTouristUser());
        assertEquals("a@mail.com", DBUtil.getInstance().queryLastTimeUser().getAccount());
    }
}
