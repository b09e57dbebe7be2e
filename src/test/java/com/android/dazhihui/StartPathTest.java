/*
 * Robolectric tests that drive the app's start path through AppHost: a first start that binds a
 * mobile number, a later start with one already stored, keeping the channel from the stored system
 * id, choosing and storing the quote host, falling back to SelectHostActivity, and reaching the
 * decision system from a quote screen. Storage, Globe and GameConstCustom.HTTP_SERVER are static
 * and shared, so each test sets the values it depends on before opening dzh. closedPort supplies
 * addresses nothing listens on.
 */
package com.android.dazhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.InitVerifedguangfa;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.view.BulletScreen;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.view.StockDetailScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.welrolia.shortcut.R;
import com.welrolia.shortcut.dzh;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.QuoteServer;

/** The start path: first start, a later start, choosing the quote host, and the ways to SelectHostActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartPathTest {

	@Test
	public void firstStartBindsTheMobileAndReachesTheMainMenu() throws Exception {
		// Null means no bound mobile, so the start must show the verification screen.
		Storage.MOBILE_ACCOUNT_QUANSHANG = null;
		AppHost host = new AppHost();
		host.open(dzh.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(host.await(BulletScreen.class, 20));
		assertTrue(AppHost.texts().contains("欢迎使用行情交易演示服务。"));
		host.tap(host.find("确定"));
		assertNotNull(host.await(InitVerifedguangfa.class, 10));
		host.settle(1);
		host.type("13800138000");
		host.tap(host.find("验证"));
		assertNotNull(host.await(MainMenuScreen.class, 10));
		// The typed number is stored at index 0 of the mobile array.
		assertEquals("13800138000", Storage.MOBILE_ACCOUNT_QUANSHANG[0]);
		assertTrue(AppHost.texts().contains("自选股票"));
	}

	@Test
	public void laterStartWithABoundMobileGoesStraightToTheMainMenu() throws Exception {
		AppHost host = new AppHost();
		RmsAdapter rms = new RmsAdapter(RuntimeEnvironment.getApplication());
		// FIRST_WARN and a bound mobile are saved (slot 43), then the in-memory copy is cleared so
		// the start must read it back from storage.
		rms.put("FIRST_WARN", 1);
		rms.close();
		Storage.MOBILE_ACCOUNT_QUANSHANG = new String[] { "13800138000", "135790", "" };
		new Storage(RuntimeEnvironment.getApplication()).save(43);
		Storage.MOBILE_ACCOUNT_QUANSHANG = null;
		host.open(dzh.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(host.await(BulletScreen.class, 20));
		host.tap(host.find("确定"));
		assertNotNull(host.await(MainMenuScreen.class, 10));
	}

	@Test
	public void aLaterStartKeepsTheFourCharacterChannelOfTheStoredSystemId() throws Exception {
		AppHost host = new AppHost();
		String[] mobile = { "13800138000", "135790", "" };
		// Two launches with the same mobile; the first must set the channel to "8663".
		host.launch(mobile);
		assertEquals("8663", Globe.qdh);
		// the first start's reply stored the id without its trailing "R": the next start reads it back
		host.launch(mobile);
		assertTrue(Globe.systemId.startsWith("8663") && !Globe.systemId.endsWith("R"));
		assertEquals("8663", Globe.qdh);
	}

	@Test
	public void theChosenHostIsStoredAndUsedByTheNextStart() throws Exception {
		AppHost host = new AppHost();
		String standIn = GameConstCustom.HTTP_SERVER[1];
		// The first host is made unreachable, so the second host is the only usable one.
		GameConstCustom.HTTP_SERVER[0] = "127.0.0.1:" + closedPort();
		Intent i = new Intent();
		i.putExtra("host_setting", true);
		host.open(SelectHostActivity.class, i);
		RadioButton second = (RadioButton) host.current().findViewById(R.id.HostRadioButton02);
		host.tap(second);
		host.settle(1);
		assertEquals(1, Storage.HOST_ID);
		// The static is zeroed; building and closing a Storage is expected to restore the stored
		// 1.
		Storage.HOST_ID = 0;
		new Storage(RuntimeEnvironment.getApplication()).close();
		assertEquals(1, Storage.HOST_ID);
		host.open(dzh.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(host.await(BulletScreen.class, 20));
		// The next start must connect to the chosen second host.
		assertEquals(standIn, Globe.serHangIP);
	}

	@Test
	public void aRefusedConnectionOrASilentServerLeadsToSelectHost() throws Exception {
		AppHost host = new AppHost();
		String standIn = GameConstCustom.HTTP_SERVER[0];
		// Every host refuses connections, so the start must give up and offer SelectHostActivity.
		for (int k = 0; k < GameConstCustom.HTTP_SERVER.length; k++) {
			GameConstCustom.HTTP_SERVER[k] = "127.0.0.1:" + closedPort();
		}
		host.open(dzh.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(host.await(SelectHostActivity.class, 60));

		// the quote host answers the start-up but never the log-in (2963): InitScreen gives up after 20 s
		for (int k = 0; k < GameConstCustom.HTTP_SERVER.length; k++) {
			GameConstCustom.HTTP_SERVER[k] = standIn;
		}
		// QuoteServer leaves every request type in UNANSWERED unanswered; finally empties it so
		// other tests get replies.
		QuoteServer.UNANSWERED.add(2963);
		try {
			host.open(dzh.class, new Intent(Intent.ACTION_MAIN));
			assertNotNull(host.await(SelectHostActivity.class, 40));
		} finally {
			QuoteServer.UNANSWERED.clear();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // names measured as start.sh draws them
	public void theLogInsStockPondsMakeTheDecisionSystemReachable() throws Exception {
		AppHost host = new AppHost();
		host.launch(new String[] { "13800138000", "135790", "" });
		Globe.stockCode = "SH000001";
		Intent i = new Intent();
		i.putExtra("screenId", 2040); // 大盘报价
		host.open(StockDetailScreen.class, i);
		host.menu("5分钟涨幅"); // the popup's item 1, whatever its label: 决策系统
		assertNotNull(host.await(SubMenuScreen.class, 5));
		assertTrue(AppHost.texts().containsAll(Arrays.asList("决策系统", "超赢股池")));
		View name = host.find("超赢股池"), column = (View) name.getParent(); // the icon and its name
		// The name must fit inside its column's width.
		assertTrue(name.getLeft() >= 0 && name.getRight() <= column.getWidth());
	}

	/** A port on this machine that nothing listens on. */
	private static int closedPort() throws Exception {
		// Port 0 lets the system pick a free port; closing it leaves a port on which connections
		// are refused.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		return port;
	}
}
