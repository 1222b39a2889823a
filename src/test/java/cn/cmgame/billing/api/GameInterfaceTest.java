package cn.cmgame.billing.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.internal.GameBilling;
import cn.cmgame.billing.internal.GameBillingMain;
import cn.cmgame.sdk.internal.SdkLib;
import cn.cmgame.sdk.util.DataStore;

import com.ixderia.example.GameActivity;
import com.ixderia.sdk.ads.AdsTestKit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameInterfaceTest extends AdsTestKit {
    private GameActivity game;

    @Before
    public void setUp() {
        game = launch(GameActivity.class, null);
        GameInterface.initializeApp(game);
    }

    @Test
    public void purchaseIsAnsweredUnpaid() {
        Object[] answer = new Object[2];
        GameInterface.doBilling(game, true, true, "001", "order-1", (code, index, info) -> {
            answer[0] = code;
            answer[1] = index;
        });
        assertArrayEquals(new Object[] {BillingResult.FAILED, "001"}, answer);
        assertFalse(GameInterface.getActivateFlag("001"));
    }

    @Test
    public void operatorComesFromTheSimAndTheStartDialogCompletes() {
        int[] operator = new int[2];
        GameInterface.CheckOperator(game, what -> operator[0] = what);
        shadowOf(game.getSystemService(TelephonyManager.class)).setSimOperator("46007");
        GameInterface.CheckOperator(game, what -> operator[1] = what);
        assertArrayEquals(new int[] {GameInterface.IsOperator.UNKNOWN, GameInterface.IsOperator.CMCC}, operator);
        boolean[] completed = {false};
        GameInterface.showStartDialog(game, true, false, "p", ok -> completed[0] = ok);
        assertTrue(completed[0]);
    }

    @Test
    public void exitWaitsForConfirmOnlyWhenTheDebugDialogIsOpen() {
        boolean[] confirmed = {false};
        GameInterface.GameExitCallback callback = new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
                confirmed[0] = true;
            }

            public void onCancelExit() {
            }
        };
        exit(GameInterface::exitApp, "exitApp", false);
        debugDialog("closed");
        exit(() -> GameInterface.exit(game, callback), "exit", false);
        assertSame(callback, GameBilling.sLastArgs[1]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        debugDialog("open");
        exit(() -> GameInterface.exit(game), "exit", true);
        assertEquals(1, GameBilling.sLastArgs.length);
        exit(GameInterface::exitApp, "exitApp", true);
        confirmed[0] = false;
        exit(() -> GameInterface.exit(game, callback), "exit", true);
        assertEquals(true, confirmed[0]);
    }

    @Test
    public void overloadsPassTheirArgumentsOn() {
        expect("initializeApp", game, null, null, null, null, null);
        assertSame(game, GameBillingMain.getInstance().getActivity());
        assertSame(game, SdkLib.getContext());
        GameInterface.ILoginCallback login = (code, auth, data) -> { };
        GameInterface.initializeApp(game, "g", "c", "h");
        expect("initializeApp", game, "g", "c", "h");
        GameInterface.initializeApp(game, "g", "c", "h", "n", login);
        expect("initializeApp", game, "g", "c", "h", "n", login);
        GameInterface.initializeApp(game, "n", login);
        expect("initializeApp", game, null, null, null, "n", login);
        GameInterface.IPayCallback pay = (code, index, info) -> { };
        GameInterface.doBilling(game, true, false, "1", "p", pay);
        expect("doBilling", game, true, GameInterface.PropsType.ONCE_ONLY, "1", "p", pay);
        GameInterface.doBilling(game, false, true, "1", "p", pay);
        expect("doBilling", game, false, GameInterface.PropsType.NORMAL, "1", "p", pay);
        GameInterface.doBilling(game, true, 4, "1", "p", pay);
        expect("doBilling", game, true, 4, "1", "p", pay);
        GameInterface.doBilling(game, 2, 4, "1", "p", pay);
        expect("doBilling", game, 2, 4, "1", "p", pay);
        GameInterface.doBilling(game, true, 4, "1", "p", 1, pay);
        expect("doBilling", game, true, 4, "1", "p", 1, pay);
        GameInterface.doBilling(game, 4, "1", "p", pay);
        expect("doBilling", game, false, 4, "1", "p", pay);
    }

    private void debugDialog(String value) {
        game.getSharedPreferences(DataStore.PREFS_NAME, 0).edit().putString("miGuDebugDialog", value).commit();
    }

    private static void exit(Runnable call, String method, boolean dialog) {
        GameBilling.sLastMethod = null;
        call.run();
        if (dialog) {
            assertNull(GameBilling.sLastMethod);
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("已调用退出接口", shadowOf(shown).getMessage());
            assertEquals("确定", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(method, GameBilling.sLastMethod);
    }

    private static void expect(String method, Object... args) {
        assertEquals(method, GameBilling.sLastMethod);
        assertArrayEquals(args, GameBilling.sLastArgs);
    }
}
