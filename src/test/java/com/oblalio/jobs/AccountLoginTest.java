package com.oblalio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.testsupport.SdkTestSupport;

import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;

/** Register and login through AccountManager against the platform stand-in. */
public class AccountLoginTest extends SdkTestSupport {

    private final AccountManager accounts = new AccountManager();

    private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();

    private final UnionCallBack callBack = new UnionCallBack() {
        @Override
        public void onSuccess(Object result) {
            answers.add(result instanceof LoginResponse ? "token " + ((LoginResponse) result).getAccessToken() : "ok");
        }

        @Override
        public void onFailure(String msg) {
            answers.add("failed " + msg);
        }
    };

    private String login(String name, String password) {
        accounts.login(app, user(name, password), 1, callBack);
        return answer();
    }

    private String answer() {
        waitFor("an answer", () -> !answers.isEmpty());
        return answers.poll();
    }

    private static UserInfo user(String name, String password) {
        UserInfo user = new UserInfo();
        user.setUserAccount(name);
        user.setPassword(password);
        return user;
    }

    @Test
    public void registerThenLogin() {
        startGame();
        accounts.register(user("player01", "abc12345"), callBack);
        assertEquals("ok", answer());
        assertEquals("abc12345", server.account("player01").password);
        assertTrue(login("player01", "abc12345").matches("token \\S+"));
        waitFor("cur saved", () -> "player01".equals(UserDao.getInstance().findPassword("cur")));
    }

    @Test
    public void wrongPasswordFailsWithServerMessage() {
        startGame();
        server.addAccount("player02", "abc12345", "");
        assertEquals("failed 密码错误", login("player02", "wrong999"));
    }
}
