/*
 * Shows a settings screen whose three checkboxes mirror and edit the vibrate, sound and popup
 * flags of the SettingsService that SettingsRegistry returns for KeyboardType.SETTINGS.
 * onCreateView inflates the layout and passes it to bindViews. bindViews looks up the views, seeds
 * each checkbox from the service and attaches listeners that write each new checked state straight
 * back. refreshState re-reads the same flags into the checkboxes, so it depends on bindViews
 * having run first, or the checkbox fields are still null. A button opens a dialog with a fixed
 * privacy text.
 */
package com.belvitor.ui.demo_zhihu.ui.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.ui.demo_zhihu.base.BaseFragment;

/**
 * Uses the activity field from BaseFragment for the toolbar back arrow, and overrides its
 * refreshState hook.
 */
public class SettingsFragment extends BaseFragment {


    private Toolbar toolbar;
    /**
     * The checkboxes map one-to-one to flags: the first to vibrate, the second to sound and the
     * third to popup. All view fields stay null until bindViews assigns them.
     */
    private CheckBox checkBoxFirst;
    private CheckBox checkBoxSecond;
    private CheckBox checkBoxThird;
    private Button privacyButton;

    /**
     * Sets an empty Bundle so getArguments returns a non-null bundle even though no keys are
     * stored.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflated view unattached; the fragment machinery adds the
        // returned view to the container, while passing true would return the container instead.
        View view = inflater.inflate(R.layout.zhihu_fragment_fourth_settings, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbarSettings);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the host activity's back handling, so the arrow behaves the same as
                // the system back key.
                activity.onBackPressed();
            }
        });
        checkBoxFirst = (CheckBox) view.findViewById(R.id.checkBox1);
        checkBoxSecond = (CheckBox) view.findViewById(R.id.checkBox2);
        checkBoxThird = (CheckBox) view.findViewById(R.id.checkBox3);
        privacyButton = (Button) view.findViewById(R.id.privacy_button);
        // Fetched once and captured as final by the three checkbox listeners below. The cast
        // assumes the registry holds a SettingsService under this key, otherwise a
        // ClassCastException is thrown here; a null result fails on the next line.
        final SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        // Seeded before the listeners are attached. setChecked does not fire an OnClickListener in
        // any case, so seeding never writes back to the service.
        checkBoxFirst.setChecked(settings.isVibrateOn());
        checkBoxSecond.setChecked(settings.isSoundOn());
        checkBoxThird.setChecked(settings.isPopupOn());

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click using the fragment's current context, with
                // its background taken from the dialog_bg color resource; the single positive
                // button dismisses it.
                new MaterialDialog.Builder(getContext()).backgroundColor(getContext().getResources().getColor(R.color.dialog_bg))
                        .content("隐私条款\n" +
                                "\n" +
                                "尊敬的用户，在使用前请您阅读如下服务协议，使用本应用即表示您同意接受本协议，本协议产生法律效力，特别涉及免除或者限制示例集团（后续简称“本司”）责任的条款，请仔细阅读。\n" +
                                "\n" +
                                "隐私政策：" +
                                " 更新日期：2023年02月23日" +
                                " 生效日期：2023年02月23日\n" +
                                "\n" +
                                "提示：" +
                                " 本隐私政策适用于我提供的软件及服务。本隐私政策中的客户端软件可能会涉及不同应用版本，用户需选择与所安装手机相匹配的软件版本，不同版本的所提供的功能和服务可能有所不同。" +
                                " 本公司深知个人信息对您的重要性，并会尽全力保护您的个人信息安全可靠。本公司致力于维持您对我公司的信任，恪守以下原则保护您的个人信息：权责一致原则、目的明确原则、选择同意原则、最少够用原则、确保安全原则、主体参与原则、公开透明原则等。同时承诺，将采取相应的安全保护措施来保护您的个人信息。" +
                                " 为了更好的保护您的个人信息，建议您仔细阅读更新后的隐私政策。如您对本隐私政策条款有任何异议或疑问，您可通过本隐私政策第九条公布的联系方式与我公司联系。\n" +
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
                                "用户账号、密码和安全 用户一旦注册成功，便成为本司的合法用户，将得到一个密码和帐号。" +
                                "同时，此账号密码可登录本司的所有网页和APP。因此用户应采取合理措施维护其密码和帐号的安全。" +
                                "用户对利用该密码和帐号所进行的一切活动负全部责任；由该等活动所导致的任何损失或损害由用户承担，本司不承担任何责任。" +
                                "用户的密码和帐号遭到未授权的使用或发生其他任何安全问题，用户可以立即通知本司，并且用户在每次连线结束，应结束帐号使用，否则用户可能得不到本司的安全保护。" +
                                "对于用户长时间未使用的帐号，本司有权予以关闭并注销其内容。\n" +
                                "\n" +
                                "4. 用户信息公开情况说明\n" +
                                "\n" +
                                "尊重用户个人隐私是本司的一项基本政策。" +
                                "所以，本司不会在未经合法用户授权时公开、编辑或透露其注册资料及保存在本应用中的非公开内容，" +
                                "除非有下列情况：" +
                                " （1）有关法律规定或本司合法服务程序规定；" +
                                " （2）在紧急情况下，为维护用户及公众的权益；" +
                                " （3）为维护本司的商标权、专利权及其他任何合法权益；" +
                                " （4）其他需要公开、编辑或透露个人信息的情况；" +
                                " 在以下（包括但不限于）几种情况下，本司有权使用用户的个人信息：" +
                                " （1）在进行促销或抽奖时，本司可能会与赞助商共享用户的个人信息，在这些情况下本司会在发送用户信息之前进行提示，并且用户可以通过不参与来终止传送过程；" +
                                " （2）本司可以将用户信息与第三方数据匹配； （3）本司会通过透露合计用户统计数据，向未来的合作伙伴、广告商及其他第三方以及为了其他合法目的而描述本司的服务；\n" +
                                "\n" +
                                "5. 隐私权政策适用范围\n" +
                                "\n" +
                                "（1）用户在登录本应用服务器时留下的个人身份信息；" +
                                " （2）用户通过本应用服务器与其他用户或非用户之间传送的各种资讯；" +
                                " （3）本应用与商业伙伴共享的其他用户或非用户的各种信息；\n" +
                                "\n" +
                                "6. 资讯公开与共享\n" +
                                "\n" +
                                "本司不会将用户的个人信息和资讯故意透露、出租或出售给任何第三方。但以下情况除外：" +
                                " （1）用户本人同意与第三方共享信息和资讯;" +
                                " （2）只有透露用户的个人信息和资讯，才能提供用户所要求的某种产品和服务;" +
                                " （3）应代表本应用提供产品或服务的主体的要求提供（除非我们另行通知，否则该等主体无权将相关用户个人信息和资讯用于提供产品和服务之外的其他用途）：根据法律法规或行政命令的要求提供;因外部审计需要而提供;用户违反了本应用服务条款或任何其他产品及服务的使用规定;经本站评估，用户的帐户存在风险，需要加以保护。\n" +
                                "\n" +
                                "7. Cookies、日志档案和webbeacon\n" +
                                "\n" +
                                "通过使用cookies，本应用向用户提供简单易行并富个性化的网络体验。cookies能帮助我们确定用户连接的页面和内容，并将该等信息储存。我们使用自己的cookies和webbeacon，用于以下用途：" +
                                " （1）当你使用本app的服务时，我们的后台服务器会自动记录用户在请求网站时所发送的信息和资讯。主机日志资讯包括但不限于用户的网路请求、IP地址、请求的日期和时间，以及一个或多个可以对用户的浏览器进行辨识的cookie。\n" +
                                "\n" +
                                "8.账户删除申请\n" +
                                "\n" +
                                "用户有权在任何时候编辑用户在本司的帐户信息和资讯，用户也可以填写相关申请表格，要求删除个人帐户，但是用户无条件同意在你的帐户删除后，该帐户内及与该帐户相关的信息和资讯仍然保留在本网站档案记录中，除上述第三条规定的情况外，本司将为用户保密。\n" +
                                "\n" +
                                "9.联系方式\n" +
                                "\n" +
                                "如果您有任何疑问，请发送邮件到contact@example-group.example,感谢您的反馈。\n" +
                                "Privacy Policy ©2022 Example Group. ")
                        .positiveText("确定").build().show();
            }
        });
        // The click listener runs after the CheckBox has toggled itself, so isChecked already
        // holds the new state. For example, tapping an unchecked box makes isChecked return true,
        // and setVibrateOn(true) is stored.
        checkBoxFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setVibrateOn(checkBoxFirst.isChecked());
            }
        });
        // Same pattern as the vibrate box: the post-toggle state is written to the sound flag on
        // each user click.
        checkBoxSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setSoundOn(checkBoxSecond.isChecked());
            }
        });
        // Same pattern again, writing the post-toggle state to the popup flag.
        checkBoxThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setPopupOn(checkBoxThird.isChecked());
            }
        });
    }

    // Reloads the stored option states into the checkboxes.
    @Override
    public boolean refreshState() {
        // Base-class preparation runs before any view is updated.
        prepareRefresh();
        // Looked up afresh with the same key rather than reusing the instance captured in
        // bindViews, so the value comes from whatever the registry returns now.
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        // setChecked here only updates the display; because click listeners ignore programmatic
        // changes, refreshing does not call the setters back into the service.
        checkBoxFirst.setChecked(settings.isVibrateOn());
        checkBoxSecond.setChecked(settings.isSoundOn());
        checkBoxThird.setChecked(settings.isPopupOn());
        return true;
    }
}
