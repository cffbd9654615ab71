/*
 * Checks the account history store through its public calls, reading results back as the usernames
 * from getAllAccounts and as a raw row count from the overseas database. setUp initialises both
 * database helpers before it builds the manager, so each test starts from a fresh Robolectric
 * application with both stores ready. One test saves and removes accounts, one edits a stored row
 * with SQL so it no longer matches, and one seeds the legacy shared-preferences entry and migrates
 * it twice.
 */
package com.welvaren.base.plugin.base.login.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.base.plugin.base.login.user.data.OldAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.OverseasAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The device's account history: one row an account, newest first, rows that fail their check dropped, the legacy store moved in once. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private UserAccountManager store;

    @Before
    public void setUp() {
        // The helpers are set up before the manager is built, because the tests and rows() reach
        // the database through the helpers' static getDatabase and queryAll.
        OldAccountDataHelper.init(context);
        OverseasAccountDataHelper.init(context);
        store = new UserAccountManager(context);
    }

    /**
     * Token and auto string are derived from suid, so a row shows which save it came from: suid
     * "1" gives access_token "tok1" and autoStr "auto1". The temp flag becomes "yes" or "no" in
     * is_tmp_account.
     */
    private static UserInfo user(String suid, String name, boolean temp) {
        UserInfo u = new UserInfo();
        u.suid = suid;
        u.username = name;
        u.access_token = "tok" + suid;
        u.autoStr = "auto" + suid;
        u.is_tmp_account = temp ? "yes" : "no";
        return u;
    }

    /**
     * Keeps the order getAllAccounts returns, so comparing toString checks the order as well as
     * the names.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (UserInfo u : store.getAllAccounts()) {
            names.add(u.username);
        }
        return names;
    }

    @Test
    public void historyKeepsOneRowAnAccountNewestFirstWithoutGuestsOrRemovedOnes() {
        store.saveAccount(user("1", "a@mail.example", false));
        store.saveAccount(user("2", "b@mail.example", false));
        // The temp account is saved but must not appear. Saving suid 1 again must move it to the
        // front instead of adding a second row, which gives [a, b].
        store.saveAccount(user("3", "g3@tmp", true));
        store.saveAccount(user("1", "a@mail.example", false));
        assertEquals("[a@mail.example, b@mail.example]", names().toString());
        // The front row carries tok1, the token from the second save of suid 1.
        assertEquals("tok1", store.getAllAccounts().get(0).access_token);

        store.removeAccount(user("1", "a@mail.example", false));
        assertEquals("[b@mail.example]", names().toString());
    }

    @Test
    public void rowFailingItsDeviceCheckIsDroppedFromTheHistory() {
        store.saveAccount(user("1", "a@mail.example", false));
        SQLiteDatabase db = OverseasAccountDataHelper.getDatabase();
        // Overwrites column tp of every row in table dn with a value the manager did not write.
        // The next read then finds neither a name nor a row, so the rejected row is deleted, not
        // just hidden.
        db.execSQL("update dn set tp=?", new Object[]{"forged"});
        db.close();
        assertEquals("[]", names().toString());
        assertEquals(0, rows());
    }

    @Test
    public void legacyAccountsMoveIntoTheNewStoreOnce() {
        context.getSharedPreferences("welvaren_infos", 0).edit()
                .putString("welvaren_more_account", "7-old@mail.example-tok7-auto7-no-1").commit();
        store.migrateLegacyAccounts();
        assertEquals(1, rows());
        assertEquals("[old@mail.example]", names().toString());

        store.removeAccount(user("7", "old@mail.example", false));
        // A second migration after the removal must not restore the account, so the legacy entry
        // is moved only once.
        store.migrateLegacyAccounts();
        assertEquals(0, rows());
    }

    /**
     * Counts rows straight from the table, without the manager's check, and closes the handle it
     * opened.
     */
    private static int rows() {
        SQLiteDatabase db = OverseasAccountDataHelper.getDatabase();
        int n = OverseasAccountDataHelper.queryAll(db).size();
        db.close();
        return n;
    }
}
