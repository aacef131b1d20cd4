/*
 * Shows an avatar that, when tapped, swaps itself for a text view holding the device's phone
 * number, or its device id when the number is empty, and sends an asynchronous token request to
 * the backend. onCreateView wires the click handler, which reads the shared fetchSucceeded and
 * privacyAccepted flags to pick one of three paths: show the text directly, send the request and
 * show the text, or first show a privacy-terms dialog. Accepting the dialog stores consent through
 * SettingsService, then sends the request and shows the text. fetchLoginConfig sends the request,
 * and only its callbacks change fetchSucceeded, so the flag moves once the network call completes.
 */
package com.belvitor.ui.demo_zhihu.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mm.vict.inputmethod.R;
import com.belvitor.device.DeviceInfo;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.model.app.ResultData;
import com.belvitor.model.userdict.BackupResult;
import com.belvitor.request.RequestManager;
import com.belvitor.ui.demo_zhihu.base.BaseFragment;
import com.belvitor.util.DeviceUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.PrefUtils;

import java.util.Locale;

public class LoginFragment extends BaseFragment {

    /**
     * 43200000 ms is 12 × 60 × 60 × 1000, that is, twelve hours.
     */
    private static long FETCH_INTERVAL_MS = 43200000L;
    ImageView avatarView;
    TextView accountIdView;
    ProgressBar progressBar;
    /**
     * Only the request callbacks write this flag. onSuccess sets it true even when the body
     * carries no data, and onFailure sets it false.
     */
    boolean fetchSucceeded = false; // 配置请求是否成功
    /**
     * Seeded from the persisted setting in onCreateView and set true when the dialog is accepted,
     * so later taps on this fragment skip the dialog.
     */
    boolean privacyAccepted = false;  //用户协议与隐私声明

    /**
     * Records when the latest request was enqueued, not when it finished.
     */
    private long requestStartTime = 0L;
    /**
     * Updated only on a success response whose body and data are both non-null, and mirrored into
     * preferences at the same moment.
     */
    private long lastFetchTime = 0L;

    /**
     * Attaches an empty arguments bundle; nothing in this class reads from it.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Sends the token request with the locale country, phone number, device id, SIM country code
     * and a first-fetch flag, then returns without waiting. The call is enqueued, so the callbacks
     * normally run after this method returns, and the value returned is fetchSucceeded as it stood
     * before this request, for example false on the very first tap.
     */
    private boolean fetchLoginConfig(Context context, String number, String id) {
        Logger.debug("doFetchConfig");
        // Defaults to true, so the first request made on an install sends 1. The flag is cleared
        // right after enqueuing, so every later request sends 0.
        boolean isFirstFetchConfig = PrefUtils.getBoolean(context, "pref_first_fetch_login_config", true);
        RequestManager.getInstance().getMiscService().requestToken(Locale.getDefault().getCountry(),
                "test", number, id, DeviceUtils.getSimCountryCode(context),
                1002, "YOUR_CLIENT_ID", "YOUR_SECRET", isFirstFetchConfig ? 1 : 0)
                         .enqueue(new RequestManager.ResponseCallback<ResultData<BackupResult>>() {
                    @Override
                    public void onSuccess(
                            Response<ResultData<BackupResult>> response,
                            ResultData<BackupResult> resultData) {
                        // The timestamp is stored only when the response actually carries a
                        // payload.
                        if (resultData != null && resultData.data != null) {
                            lastFetchTime = System.currentTimeMillis();
                            PrefUtils.putLong(context, "pref_first_fetch_config_interval", lastFetchTime);
                        }
                        // Set outside the null check, so a success callback with null data still
                        // counts as success, and the next tap will not send another request.
                        fetchSucceeded = true;
                    }

                    // 请求失败
                    @Override
                    public void onFailure(Call<ResultData<BackupResult>> call, Throwable t) {
                        // Passes the failure to the base callback before clearing the flag, so the
                        // next tap sends the request again.
                        super.onFailure(call, t);
                        fetchSucceeded = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

        // Both steps run right after enqueuing rather than on success, so a failed first request
        // still makes later requests send 0 for the first-fetch flag.
        requestStartTime = System.currentTimeMillis();
        PrefUtils.putBoolean(context, "pref_first_fetch_login_config", false);
        return fetchSucceeded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Starts with only the avatar visible; the id text and the progress bar stay hidden until
        // the first tap.
        View view = inflater.inflate(R.layout.zhihu_fragment_fourth_avatar, container, false);
        avatarView = view.findViewById(R.id.ic_avatar_count);
        accountIdView = view.findViewById(R.id.ic_account_id);
        progressBar = view.findViewById(R.id.progress_login_bar);

        avatarView.setVisibility(View.VISIBLE);
        accountIdView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Consent is read once here, so a change made elsewhere after the view is created is not
        // seen until the view is created again.
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        privacyAccepted = settings.isUserPrivacyAccepted();

        // Reads the number and id on every tap. All three paths end the same way: hide the
        // progress bar and the avatar, then show the number, or the id when the number is empty.
        avatarView.setOnClickListener(v -> {
            String number = DeviceInfo.getPhoneNumber(getContext());
            String id = DeviceInfo.getDeviceId(getContext());
            // An earlier request has already succeeded, so the text is shown and no new request is
            // sent.
            if(fetchSucceeded){
                progressBar.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                accountIdView.setVisibility(View.VISIBLE);
                // An empty phone number falls back to the device id, so the text view is never
                // left blank by that case.
                if(number.equals("")){
                    accountIdView.setText(id);
                }else{
                    accountIdView.setText(number);
                }
            }else{
                // Consent was given earlier. The request is sent, but the text appears at once
                // without waiting for its result, so the user sees the same screen whether or not
                // the request later succeeds.
                if(privacyAccepted){
                    fetchLoginConfig(getContext(),number,id);
                    progressBar.setVisibility(View.GONE);
                    avatarView.setVisibility(View.GONE);
                    accountIdView.setVisibility(View.VISIBLE);
                    if(number.equals("")){
                        accountIdView.setText(id);
                    }else{
                        accountIdView.setText(number);
                    }
                }else{
                    // 未同意隐私条款时先弹出协议对话框
                    MaterialDialog materialDialog=new MaterialDialog.Builder(getContext()).backgroundColor(getContext().getResources().getColor(R.color.dialog_bg))
                            .content("隐私条款\n" +
                                    "\n" +
                                    "尊敬的用户，在使用前请您阅读如下服务协议，使用本应用即表示您同意接受本协议，本协议产生法律效力，特别涉及免除或者限制示例科创集团（后续简称“本司”）责任的条款，请仔细阅读。\n" +
                                    "\n" +
                                    "隐私政策： 更新日期：2023年02月23日 生效日期：2023年02月23日\n" +
                                    "\n" +
                                    "提示： 本隐私政策适用于我提供的软件及服务。本隐私政策中的客户端软件可能会涉及不同应用版本，用户需选择与所安装手机相匹配的软件版本，不同版本的所提供的功能和服务可能有所不同。 " +
                                    "本公司深知个人信息对您的重要性，并会尽全力保护您的个人信息安全可靠。本公司致力于维持您对我公司的信任，恪守以下原则保护您的个人信息：权责一致原则、目的明确原则、选择同意原则、最少够用原则、确保安全原则、主体参与原则、公开透明原则等。同时承诺，将采取相应的安全保护措施来保护您的个人信息。 " +
                                    "为了更好的保护您的个人信息，建议您仔细阅读更新后的隐私政策。如您对本隐私政策条款有任何异议或疑问，您可通过本隐私政策第九条公布的联系方式与我公司联系。\n" +
                                    "\n" +
                                    "1. 服务条款的确认和接受\n" +
                                    "\n" +
                                    "通过访问或使用本应用，表示用户同意接受本协议的所有条件和条款。\n" +
                                    "\n" +
                                    "2. 服务条款的变更和修改\n" +
                                    "\n" +
                                    "本司有权在必要时修改服务条款，服务条款一旦发生变更，将会在重要页面上提示修改内容。如果不同意所改动的内容，用户可以放弃获得的本应用信息服务。如果用户继续享用本应用的信息服务，则视为接受服务条款的变更。本应用保留随时修改或中断服务而不需要通知用户的权利。本应用行使修改或中断服务的权利，不需对用户或第三方负责。\n" +
                                    "\n" +
                                    "3. 用户行为\n" +
                                    "\n" +
                                    "用户账号、密码和安全 用户一旦注册成功，便成为本司的合法用户，将得到一个密码和帐号。同时，此账号密码可登录本司的所有网页和APP。因此用户应采取合理措施维护其密码和帐号的安全。用户对利用该密码和帐号所进行的一切活动负全部责任；由该等活动所导致的任何损失或损害由用户承担，本司不承担任何责任。用户的密码和帐号遭到未授权的使用或发生其他任何安全问题，用户可以立即通知本司，并且用户在每次连线结束，应结束帐号使用，否则用户可能得不到本司的安全保护。对于用户长时间未使用的帐号，本司有权予以关闭并注销其内容。\n" +
                                    "\n" +
                                    "4. 用户信息公开情况说明\n" +
                                    "\n" +
                                    "尊重用户个人隐私是本司的一项基本政策。所以，本司不会在未经合法用户授权时公开、编辑或透露其注册资料及保存在本应用中的非公开内容，除非有下列情况： " +
                                    "（1）有关法律规定或本司合法服务程序规定； " +
                                    "（2）在紧急情况下，为维护用户及公众的权益； " +
                                    "（3）为维护本司的商标权、专利权及其他任何合法权益； " +
                                    "（4）其他需要公开、编辑或透露个人信息的情况； " +
                                    "在以下（包括但不限于）几种情况下，本司有权使用用户的个人信息： " +
                                    "（1）在进行促销或抽奖时，本司可能会与赞助商共享用户的个人信息，在这些情况下本司会在发送用户信息之前进行提示，并且用户可以通过不参与来终止传送过程； " +
                                    "（2）本司可以将用户信息与第三方数据匹配； " +
                                    "（3）本司会通过透露合计用户统计数据，向未来的合作伙伴、广告商及其他第三方以及为了其他合法目的而描述本司的服务；\n" +
                                    "\n" +
                                    "5. 隐私权政策适用范围\n" +
                                    "\n" +
                                    "（1）用户在登录本应用服务器时留下的个人身份信息； " +
                                    "（2）用户通过本应用服务器与其他用户或非用户之间传送的各种资讯； " +
                                    "（3）本应用与商业伙伴共享的其他用户或非用户的各种信息；\n" +
                                    "\n" +
                                    "6. 资讯公开与共享\n" +
                                    "\n" +
                                    "本司不会将用户的个人信息和资讯故意透露、出租或出售给任何第三方。但以下情况除外： " +
                                    "（1）用户本人同意与第三方共享信息和资讯; " +
                                    "（2）只有透露用户的个人信息和资讯，才能提供用户所要求的某种产品和服务; " +
                                    "（3）应代表本应用提供产品或服务的主体的要求提供（除非我们另行通知，否则该等主体无权将相关用户个人信息和资讯用于提供产品和服务之外的其他用途）：" +
                                    "根据法律法规或行政命令的要求提供;因外部审计需要而提供;用户违反了本应用服务条款或任何其他产品及服务的使用规定;经本站评估，用户的帐户存在风险，需要加以保护。\n" +
                                    "\n" +
                                    "7. Cookies、日志档案和webbeacon\n" +
                                    "\n" +
                                    "通过使用cookies，本应用向用户提供简单易行并富个性化的网络体验。cookies能帮助我们确定用户连接的页面和内容，并将该等信息储存。我们使用自己的cookies和webbeacon，用于以下用途： " +
                                    "（1）当你使用本app的服务时，我们的后台服务器会自动记录用户在请求网站时所发送的信息和资讯。主机日志资讯包括但不限于用户的网路请求、IP地址、请求的日期和时间，以及一个或多个可以对用户的浏览器进行辨识的cookie。\n" +
                                    "\n" +
                                    "8.账户删除申请\n" +
                                    "\n" +
                                    "用户有权在任何时候编辑用户在本司的帐户信息和资讯，用户也可以填写相关申请表格，要求删除个人帐户，但是用户无条件同意在你的帐户删除后，该帐户内及与该帐户相关的信息和资讯仍然保留在本网站档案记录中，除上述第三条规定的情况外，本司将为用户保密。\n" +
                                    "\n" +
                                    "9.联系方式\n" +
                                    "\n" +
                                    "如果您有任何疑问，请发送邮件到support@mail.example,感谢您的反馈。\n" +
                                    "Privacy Policy ©2022 Sample Innovation Group. ")
                            .positiveText("同意")
                            .onPositive(
                                    new MaterialDialog.SingleButtonCallback() {
                                        // Runs only when the user taps the accept button of the
                                        // dialog built on this tap.
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction action) {
                                            // Consent is recorded both in the field and in
                                            // persistent settings before the request is sent, so
                                            // neither later taps nor a new view of this fragment
                                            // show the dialog again.
                                            privacyAccepted = true;
                                            settings.setUserPrivacy(true);
                                            // This request runs under the same rules as the branch
                                            // taken after consent: it is not awaited, and the
                                            // returned flag is ignored.
                                            fetchLoginConfig(getContext(),number,id);
                                            progressBar.setVisibility(View.GONE);
                                            avatarView.setVisibility(View.GONE);
                                            accountIdView.setVisibility(View.VISIBLE);
                                            if(number.equals("")){
                                                accountIdView.setText(id);
                                            }else{
                                                accountIdView.setText(number);
                                            }
                                        }
                                    })
                            .negativeText("不同意")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction action) {
                                    // Declining only closes the dialog. Consent stays false and
                                    // the avatar stays visible, so the next tap builds and shows
                                    // the dialog again.
                                    dialog.dismiss();
                                }
                            }).build();
                    // A new dialog is built and shown on each tap made without consent. It is not
                    // kept in a field.
                    materialDialog.show();
                }
            }
        });

        // The returned view holds the click listener, which captures the settings object and the
        // three widgets found above.
        return view;
    }
}
