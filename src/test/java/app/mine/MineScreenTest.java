/*
 * Checks the patient's Mine tab against the test backend: the profile it loads and caches, the
 * screen each row opens, the camera avatar flow and the name refresh after the basic info is
 * saved. Each test signs in its own patient, then opens the main shell on its third tab through
 * openMineTab, which also sets the shared main activity that the other helpers use.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.ui.MainFragmentActivity;
import com.weldezo.anchor.ui.person.BaseInfoActivity;
import com.weldezo.anchor.ui.person.MemberInfoActivity;
import com.weldezo.anchor.ui.person.MessageListActivity;
import com.weldezo.anchor.ui.person.SettingActivity;
import com.weldezo.anchor.ui.person.bluetooth.BleHeartRateDeviceScanActivity;
import com.weldezo.anchor.ui.person.bluetooth.HeartRateDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineScreenTest extends BackendTestBase {

    /**
     * Set by openMineTab; opened and the avatar test read it, so openMineTab must run first in
     * each test.
     */
    private MainFragmentActivity main;

    /** Opens the patient's shell on its third tab, as a tap on 个人中心 does. */
    private TextView openMineTab() {
        // setup takes the activity through create, start and resume before the tab is chosen.
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tab);
        tabs.selectTab(2);
        return main.findViewById(R.id.mine_name);
    }

    private String opened(int row) {
        click(main.findViewById(row));
        // started comes from the base class; below, its result is compared with activity class
        // names.
        return started(main);
    }

    @Test
    public void showsAndCachesTheProfileAndItsRowsOpenTheirScreens() {
        signInPatient("13800001401", "pw1401");
        // An empty cached profile is stored first, so the phone check below proves that the screen
        // writes the loaded profile over it.
        MMKV.defaultMMKV().encode("kv_kx_user_info", new KxUserInfo());
        TextView name = openMineTab();
        waitFor(() -> name.getText().length() > 0);
        // The name line shows the phone with its middle four digits masked, so 13800001401 becomes
        // 138****1401.
        assertEquals("138****1401", name.getText().toString());
        assertEquals("13800001401", MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class).getPhone());

        assertEquals(BaseInfoActivity.class.getName(), opened(R.id.mine_base_info));
        assertEquals(MemberInfoActivity.class.getName(), opened(R.id.mine_member_info));
        assertEquals(MessageListActivity.class.getName(), opened(R.id.mine_message_info));
        assertEquals(BleHeartRateDeviceScanActivity.class.getName(), opened(R.id.mine_bluetooth_info));
        assertEquals(HeartRateDataActivity.class.getName(), opened(R.id.mine_heart_rate_info));
        assertEquals(SettingActivity.class.getName(), opened(R.id.mine_setting_info));
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatar() {
        signInPatient("13800001402", "pw1402");
        openMineTab();
        ImageView avatar = main.findViewById(R.id.mine_avatar);
        click(avatar);
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The first button in the sheet's first row is the camera choice.
        click(((ViewGroup) sheet.getChildAt(0)).getChildAt(0));
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // A 40x30 all-red photo, so the shown image can be told apart from anything shown before
        // it.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Width 30 from a 40-wide photo shows that the avatar is cut to a 30x30 square, the size
        // of the shorter side.
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 30);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(30, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(5, 5));
        // The photo is also uploaded, so the server profile now has a face.
        assertNotNull(api().getUserInfo().toBlocking().single().getData().getFace());
    }

    @Test
    public void savingTheBasicInfoRefreshesTheName() {
        signInPatient("13800001403", "pw1403");
        TextView name = openMineTab();
        waitFor(() -> name.getText().length() > 0);
        // Basic info is opened on its own while the Mine tab stays alive behind it.
        BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        info.nameEdit.setRightName("王五");
        click(info.findViewById(R.id.btn_save));
        waitFor(info::isFinishing);
        // The Mine tab's name changes, without the tab being reopened, once the save finishes the
        // activity.
        assertEquals("王五", name.getText().toString());
    }
}
