/*
 * Keeps a floating chat head on screen with a circular menu of nine action buttons, and runs as a
 * foreground service with an ongoing notification. onCreate builds the head view, its gesture
 * listeners and both notifications. onStartCommand works only when the overlay permission is
 * present: it attaches the head, loads the stored settings and action lists from the application,
 * builds the circle menu and can place an app into a favorite slot. Taps, double taps and long
 * presses on the head go through handleChatHeadAction, while taps and long presses on menu buttons
 * go through two listeners that switch on the item's action id. currentActions holds the list
 * being shown, chosen by menuMode, and global actions go through NavigationService when its
 * accessibility service is enabled.
 */
package com.obnomex.smart.quickball.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obnomex.smart.quickball.EasyTouchApplication;
import com.obnomex.smart.quickball.R;
import com.obnomex.smart.quickball.activity.AllAppActivity;
import com.obnomex.smart.quickball.activity.MainActivity;
import com.obnomex.smart.quickball.activity.PhoneBoostActivity;
import com.obnomex.smart.quickball.activity.ScreenShotActivity;
import com.obnomex.smart.quickball.activity.ShowIconActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.ActionItem;
import unnamed.ActionLogger;
import unnamed.ActionManager;
import unnamed.AppEntry;
import unnamed.ChatHeadAnimator;
import unnamed.ChatHeadClickListener;
import unnamed.ChatHeadView;
import unnamed.CircleMenu;
import unnamed.QuickButtonItems;
import unnamed.RamUtils;
import unnamed.ServiceCallback;
import unnamed.SubActionButton;
import unnamed.SystemActionLauncher;
import unnamed.ToastUtil;

/**
 * The service passes itself to ChatHeadAnimator as the ServiceCallback. Fields are declared
 * throughout the class. The three lists currentActions, actionIcons and arrSubActionButtons line
 * up by index: menu slot i shows currentActions.get(i), drawn in actionIcons.get(i) inside
 * arrSubActionButtons.get(i). Any change to one list's order or length has to be matched in the
 * other two.
 */
public class EasyTouchService extends Service implements ServiceCallback {
    static int startCount = 0;
    public static String floatingTag = "floating";
    /**
     * These menu modes are stored in menuMode. Each mode picks the list that showMenu copies into
     * currentActions: primary uses mainActions, favorite uses favoriteActions and secondary uses
     * secondaryActions.
     */
    private static final int MODE_PRIMARY = 1;
    private static final int MODE_FAVORITE = 2;
    private static final int MODE_SECONDARY = 3;
    /**
     * The chat head view hosts the inflated layout and is the anchor that the circle menu attaches
     * to. chatHeadAnimator attaches it in onStartCommand and detaches it in releaseResources.
     */
    private ChatHeadView chatHeadView;
    private ChatHeadAnimator chatHeadAnimator;
    private CircleMenu circleMenu;
    private ActionManager actionManager;
    /**
     * This field is set only in onStartCommand, and only on the path where the overlay permission
     * is present. onDestroy checks it for null because the service can be destroyed without ever
     * reaching that point.
     */
    private EasyTouchApplication app;
    private IBinder binder;

    @Override
    public void onCreate() {

        // actionManager is created before anything else. The click handlers and releaseResources
        // call its helpers without a null check, so it has to exist before any of them can run.
        actionManager = new ActionManager(this);
        // Both notifications are built once here and reused. The running one is used when
        // onStartCommand goes foreground, and the "in here" one is used when action 1027 hides the
        // head.
        createNotifications();

        // Display metrics
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // The binder is created once, and onBind hands back this same instance on every bind.
        binder = new LocalBinder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated with no parent and then added to ChatHeadView as its child.
        // chatHeadIcon is looked up inside it so that onStartCommand can later set the icon the
        // user chose.
        chatHeadLayout = (FrameLayout) inflater.inflate(R.layout.f_widget_chathead, null, false);
        chatHeadIcon = chatHeadLayout.findViewById(R.id.chatheadview_bg);
        chatHeadView = new ChatHeadView(this);
        chatHeadView.addView(chatHeadLayout);

        // The gesture listeners read oneClickAction, doubleClickAction and longPressAction at the
        // moment of each gesture. The values loaded in onStartCommand therefore take effect
        // without re-registering. Before that load, the field defaults 1026, 1019 and 1027 apply.
        chatHeadView.setOnClickListener(new ChatHeadClickListener() {
            @Override
            public void onDoubleClick(ChatHeadView view) {
                handleChatHeadAction(doubleClickAction);
            }

            @Override
            public void onSingleClick(ChatHeadView view) {
                handleChatHeadAction(oneClickAction);
            }
        });

        chatHeadView.setOnLongPressListener(new ChatHeadView.LongPressListener() {
            @Override
            public void onLongPress(ChatHeadView view) {
                handleChatHeadAction(longPressAction);
            }
        });

        // The service is passed twice: once as the context and once as the ServiceCallback.
        chatHeadAnimator = new ChatHeadAnimator(this, this);

        // This one params object is reused for every attach in onStartCommand, including the retry
        // after a failed attach.
        animationParams = new ChatHeadAnimator.AnimationParams();
        animationParams.scale = 1;
        if (MainActivity.hasOverlayPermission(this))
            super.onCreate();
    }

    private Notification inHereNotification;
    private Notification runningNotification;
    /**
     * The argument true gives the running variant, whose main area opens MainActivity. The
     * argument false gives the "in here" variant, whose main area opens ShowIconActivity.
     */
    private void createNotifications() {

        this.runningNotification = buildNotification(true);
        this.inHereNotification = buildNotification(false);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TEST", "Received Start Foreground Intent ");
        boolean has_permission = MainActivity.hasOverlayPermission(this);

        if (has_permission) {
            // If the first attach throws, the animator is detached and attached once more. An
            // exception from that retry is not caught here, so it propagates out of
            // onStartCommand.
            try {
                chatHeadAnimator.attach(chatHeadView, animationParams);
                chatHeadView.setScale(1f);
            } catch (Exception e) {
                e.printStackTrace();
                chatHeadAnimator.detach();
                chatHeadAnimator.attach(chatHeadView, animationParams);
                chatHeadView.setScale(1f);
            }
            app = (EasyTouchApplication) getApplicationContext();

            // loadActionLists is called before the getters that follow, which return the gesture
            // actions and the three action lists.
            app.loadActionLists();
            oneClickAction = app.getGestureAction("one_click");
            doubleClickAction = app.getGestureAction("double_click");
            longPressAction = app.getGestureAction("long_press");

            mainActions = app.getMainActions();
            favoriteActions = app.getFavoriteActions();
            secondaryActions = app.getSettingActions();
            // The list is refilled rather than replaced, and addAll copies references.
            // currentActions therefore holds the same ActionItem objects as mainActions, so a
            // setState made through currentActions also shows in mainActions. This matches
            // menuMode being set to MODE_PRIMARY below.
            currentActions.clear();
            currentActions.addAll(mainActions);

            chatHeadIcon.setImageResource(app.getChatHeadIcons().get(app.getChatHeadIconIndex()));
            menuAngle = app.getMenuAngle();
            // The stored settings are offsets. A stored bubble size of 0 gives 50, and a stored
            // scale of 90 gives (90 + 10) / 100 = 1.0. Until the display settings store them, the
            // ball uses the defaults that screen shows: size 50 and alpha 35.
            bubbleSize = (app.getBallSize() == -1 ? 50 : app.getBallSize()) + 50;
            // Further examples of the offsets: a stored alpha of 40 gives (40 + 10) / 100 = 0.5,
            // and the default 35 gives 0.45. A stored size of 20 gives a bubble size of 70.
            scale = ((app.getBallAlpha() == -1 ? 35 : app.getBallAlpha()) + 10) / 100f;
            menuColor = app.getMenuColor();
            chatHeadView.setSizeAndScale(bubbleSize, scale);

            Log.d("TEST", "actionListCurrent: " + currentActions.size());

            // The running notification uses the same id as the "in here" notification. When action
            // 1027 re-issues startForeground, the notification is replaced in place rather than a
            // second one being added.
            startForeground(NOTIFICATION_ID, runningNotification);


            menuMode = MODE_PRIMARY;
            int menuRadius = getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);
            int subActionSize = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
            final int subActionContentMargin =
                    getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);
            final int subActionContentMarginApps =
                    getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin_apps);

            LayerDrawable layerNormalBG = (LayerDrawable) getResources().getDrawable(R.drawable.sub_icon_menu_bg_normal);
            GradientDrawable shapeNormal = (GradientDrawable) layerNormalBG.findDrawableByLayerId(R.id.sub_icon_menu_shape_normal);
            // Subtracting 0x23000000 lowers only the alpha byte, provided that byte is at least
            // 0x23. For example, 0xFF336699 becomes 0xDC336699. The pressed shape below subtracts
            // 0x12000000 and gives 0xED336699, so the normal background is more transparent than
            // the pressed one.
            shapeNormal.setColor(menuColor - 0x23000000);
            LayerDrawable layerPressedBG = (LayerDrawable) getResources().getDrawable(R.drawable.sub_icon_menu_bg_pressed);
            GradientDrawable shapePressed = (GradientDrawable) layerPressedBG.findDrawableByLayerId(R.id.sub_icon_menu_shape_pressed);
            shapePressed.setColor(menuColor - 0x12000000);
            // The pressed entry must be added before the empty state set. StateListDrawable uses
            // the first entry that matches, and an empty set matches every state, so adding it
            // first would hide the pressed look.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, layerPressedBG);
            states.addState(new int[]{}, layerNormalBG);

            // Action Sub Button
            SubActionButton.SubActionButtonBuilder blueContentBuilder = new SubActionButton.SubActionButtonBuilder(this);
            blueContentBuilder.setBackgroundDrawable(states);
            // The same StateListDrawable instance is given both to the button builder and to the
            // chat head's setting button.
            chatHeadView.setSettingButtonBackground(states);
            // There are two content layouts. iconLayoutParams uses the normal margin, and
            // appIconLayoutParams uses the apps margin, which updateActionIcons chooses for
            // app-type slots.
            iconLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            iconLayoutParams.setMargins(subActionContentMargin, subActionContentMargin, subActionContentMargin,
                    subActionContentMargin);
            appIconLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            appIconLayoutParams.setMargins(subActionContentMarginApps, subActionContentMarginApps,
                    subActionContentMarginApps,
                    subActionContentMarginApps);
            // Every button built below gets a fixed square size of subActionSize on each side.
            blueContentBuilder.setLayoutParams(new FrameLayout.LayoutParams(subActionSize, subActionSize));

            // Both lists are cleared first because onStartCommand can run more than once. Without
            // the clear, a second start would append nine more views, and the index alignment with
            // currentActions would no longer hold.
            actionIcons.clear();
            arrSubActionButtons.clear();
            // Exactly nine icons and nine buttons are made here. Every later loop over slots in
            // this class uses the count 9.
            for (int i = 0; i < 9; i++) {
                actionIcons.add(new ImageView(this));
            }
            for (int i = 0; i < 9; i++) {
                // The builder is reused across slots. Each build takes the content view most
                // recently set on it, so setContentView must be called before build for every
                // slot.
                arrSubActionButtons.add(i, blueContentBuilder.setContentView(actionIcons.get(i), iconLayoutParams).build());
            }

            int circleMenuButtonSize = getResources().getDimensionPixelSize(R.dimen.sub_action_button_size);

            // Circle menu
            CircleMenu.CircleMenuBuilder menuBuilder = new CircleMenu.CircleMenuBuilder(this, true)
                    .setRadius(menuRadius)
                    .setStartAngle(-90)
                    .setAnimated(true)
                    .setEndAngle(90)
                    .attachTo(chatHeadView);

            for (int i = 0; i < 9; i++) {
                menuBuilder.addSubActionView(arrSubActionButtons.get(i), circleMenuButtonSize, circleMenuButtonSize);
            }
            circleMenu = menuBuilder.build();
            circleMenu.setMenuAngle(menuAngle);
            circleMenu.setStateChangeListener(new CircleMenu.CircleMenuListener() {

                @Override
                public void onMenuOpened(CircleMenu menu) {
                    // Opening the menu refreshes each slot's checked state or image level, so the
                    // buttons reflect current values whenever the menu appears.
                    chatHeadAnimator.onMenuOpened();
                    refreshActionStates();
                }

                @Override
                public void onMenuClosed(CircleMenu menu, boolean alwaysRender) {
                    // When alwaysRender is false, nothing below runs, so menuMode and
                    // currentActions keep whatever the closing menu was showing.
                    if (alwaysRender) {
                        chatHeadAnimator.onMenuClosed();
                        // Leaving favorite or secondary mode restores the main list and the normal
                        // margins. The next open of the menu therefore starts at the primary menu.
                        if (menuMode != MODE_PRIMARY) {
                            currentActions.clear();
                            currentActions.addAll(mainActions);
                            menuMode = MODE_PRIMARY;
                            for (SubActionButton b : arrSubActionButtons) {
                                b.setContentLayoutParams(iconLayoutParams);
                            }
                            updateActionIcons();
                        }
                    }
                }
            });

            // One listener pair serves all nine buttons. Each handler finds its slot by searching
            // arrSubActionButtons for the view that was clicked.
            for (int i = 0; i < 9; i++) {
                arrSubActionButtons.get(i).setOnClickListener(actionClickListener);
                arrSubActionButtons.get(i).setOnLongClickListener(actionLongClickListener);
            }

            updateActionIcons();


            if (intent != null) {
                // Action 1013 opens AllAppActivity with the slot index in the extra named pos.
                // This code reads the same extra name, with a default of 0, alongside add_app_key.
                AppEntry appEntry = intent.getParcelableExtra("add_app_key");
                int posButton = intent.getIntExtra("pos", 0);
                Log.i("TEST", "Add App " + (appEntry != null) + "pos: " + posButton);
                if (appEntry != null) {
                    Drawable icon = null;
                    try {
                        icon = getPackageManager().getApplicationIcon(appEntry.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the package's icon cannot be found, the slot is left unchanged. The list
                    // is still saved and the favorite menu still opens.
                    if (icon != null) {
                        // Removing and then adding at the same index replaces the slot and keeps
                        // the list length unchanged. A pos outside the list throws
                        // IndexOutOfBoundsException.
                        favoriteActions.remove(posButton);
                        // Id 2000 marks an app slot. Its package name is what the click listener
                        // launches and what the long-click listener clears.
                        ActionItem actionItem = new ActionItem(2000, appEntry.getLabel(), icon, 1, appEntry.getPackageName());
                        favoriteActions.add(posButton, actionItem);
                    }
                    ActionLogger.log("startCommand", favoriteActions);
                    app.saveActions("list_favor", favoriteActions);
                    showMenu(MODE_FAVORITE);
                }
            }
            // The stop action is checked only after the menu has been fully built, so a stop
            // request still runs all of the setup above first.
            if (intent != null && "com.truiton.foregroundservice.action.stopforeground".equals(
                    intent.getAction())) {
                Log.i("TEST", "Received Stop Foreground Intent");
                stopForeground(true);
                stopSelf();
            }
            Log.i("TEST", "arrSubActionButtons: " + arrSubActionButtons.size());
        } else {
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (app != null) {
            ActionLogger.log("onDestroy", favoriteActions);
            app.saveActions("list_favor", favoriteActions);

        }
        super.onDestroy();
        releaseResources();
        chatHeadAnimator = null;
    }

    /**
     * This releases the overlay view and turns the flashlight off. The chat head action 1027 also uses
     * it to hide the head without stopping the service.
     */
    private void releaseResources() {
        if (chatHeadAnimator != null) {
            try {
                // An IllegalArgumentException, which can occur if the view is not attached, is
                // caught. That way the flashlight release below still runs.
                chatHeadAnimator.detach();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Any failure in the flashlight release or sync is caught and printed. As a result,
        // neither onDestroy nor action 1027 throws from this step.
        try {
            actionManager.getFlashlightHelper().release();
            // After release, the shared flashlight item is synced again so that its stored state
            // reflects the torch.
            actionManager.syncFlashlightState(QuickButtonItems.flashlightButton, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the single LocalBinder that was created in onCreate.
        return binder;
    }

    private ChatHeadAnimator.AnimationParams animationParams;
    private ImageView chatHeadIcon;

    /**
     * The binder holds the service only through a WeakReference. The binder alone therefore does
     * not keep the service from being garbage collected.
     */
    public static class LocalBinder extends Binder {
        private final WeakReference<EasyTouchService> serviceRef;

        LocalBinder(EasyTouchService service) {
            super();
            serviceRef = new WeakReference<>(service);
        }

    }

    /**
     * This copies the state of updatedItem onto every equal item in the visible list and updates
     * that slot's button. Items 1017, 1008 and 1012 show their state as an image level rather than
     * a checked flag, so here they are only logged.
     */
    public void updateActionState(ActionItem updatedItem) {
        // This is called after a tap changes an item, with that item taken from currentActions.
        // For that slot, copying the state is a no-op, and only the button update has an effect.
        // Another slot is updated only if it holds an item that ActionItem.equals treats as equal.
        for (int i = 0; i < currentActions.size(); i++) {
            ActionItem actionItem = currentActions.get(i);
            if (actionItem != null && actionItem.equals(updatedItem)) {
                actionItem.setState(updatedItem.getState());
                // For ids 1017, 1008 and 1012 the button is left as it is here. The click cases
                // for those ids set the image level on the tapped button themselves.
                if (actionItem.getActionId() != 1017 && actionItem.getActionId() != 1008 && actionItem.getActionId() != 1012) {
                    arrSubActionButtons.get(i).setChecked(updatedItem.getState() == 1);
                } else {
                    Log.d("TEST", "Name: " + actionItem.getName() + " at " + i + " " + updatedItem.getState());
                }
            }
        }
    }

    /**
     * In favorite mode every slot is simply shown as checked. Otherwise, each of the nine slots
     * has ActionManager sync its item, then shows the result either as checked when the state is
     * 1, or as an image level for ids 1008, 1017 and 1012.
     */
    public void refreshActionStates() {
        Log.d("TEST", "actionListCurrent: " + currentActions.size());
        if (menuMode == MODE_FAVORITE) {
            for (int i = 0; i < currentActions.size(); i++) {
                arrSubActionButtons.get(i).setChecked(true);
            }
        } else {
            // This loop reads exactly nine items and dereferences each one without a null check.
            // currentActions therefore needs nine non-null entries whenever the menu opens outside
            // favorite mode.
            for (int i = 0; i < 9; i++) {
                ActionItem actionItem = currentActions.get(i);
                switch (actionItem.getActionId()) {
                    case 1005: {
                        actionManager.syncWifiState(actionItem, true);
                        arrSubActionButtons.get(i).setChecked(actionItem.getState() == 1);
                        break;
                    }
                    case 1007: {
                        actionManager.syncBluetoothState(actionItem, true);
                        arrSubActionButtons.get(i).setChecked(actionItem.getState() == 1);
                        break;
                    }
                    case 1004: {
                        actionManager.syncLocationState(actionItem, true);
                        arrSubActionButtons.get(i).setChecked(actionItem.getState() == 1);
                        break;
                    }
                    case 1010: {
                        actionManager.syncFlashlightState(actionItem, true);
                        arrSubActionButtons.get(i).setChecked(actionItem.getState() == 1);

                        break;
                    }
                    case 1008: {
                        actionManager.syncRotationState(actionItem, true);
                        arrSubActionButtons.get(i).setImageLevel(actionItem.getState());
                        break;
                    }
                    case 1017: {
                        // The brightness item's state is the current level, used directly as the
                        // image level. It is not a 0 or 1 flag.
                        actionItem.setState(actionManager.getBrightnessHelper().getBrightnessLevel());
                        arrSubActionButtons.get(i).setImageLevel(actionItem.getState());
                        break;
                    }
                    case 1006: {
                        actionManager.syncAirplaneModeState(actionItem, true);
                        arrSubActionButtons.get(i).setChecked(actionItem.getState() == 1);

                        break;
                    }
                    case 1012: {
                        actionManager.syncRingerState(actionItem, true);
                        arrSubActionButtons.get(i).setImageLevel(actionItem.getState());
                        break;
                    }
                    // Any other id has no synced state here and is always shown as checked.
                    default: {
                        arrSubActionButtons.get(i).setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the menu is animating. For each known mode, it closes an open menu, swaps
     * currentActions to that mode's list, records the mode and opens the menu again. The icons are
     * redrawn afterwards. An unknown mode skips the switch and only redraws the icons of the
     * current list.
     */
    public void showMenu(int mode) {
        if (circleMenu.isAnimating() == true) return;
        switch (mode) {
            case MODE_PRIMARY: {
                if (circleMenu.isOpen())
                    circleMenu.close(false, false);
                currentActions.clear();
                currentActions.addAll(mainActions);
                menuMode = MODE_PRIMARY;
                circleMenu.open(true, true);
                break;
            }
            case MODE_FAVORITE: {
                if (circleMenu.isOpen())
                    circleMenu.close(false, false);
                currentActions.clear();
                currentActions.addAll(favoriteActions);
                menuMode = MODE_FAVORITE;
                circleMenu.open(true, true);
                break;
            }
            case MODE_SECONDARY: {
                if (circleMenu.isOpen())
                    circleMenu.close(false, false);
                currentActions.clear();
                currentActions.addAll(secondaryActions);
                menuMode = MODE_SECONDARY;
                circleMenu.open(true, true);
                break;
            }
        }
        // The icons and margins are updated after the open call. The slots therefore take the new
        // list's drawables even though the menu was opened first.
        updateActionIcons();
    }

    /**
     * Walks the nine slots and stops at the first null item. Slots after that point keep the icon,
     * rotation and margins from their previous use. Items are looked up by index, so
     * currentActions needs nine entries, or a null before the end.
     */
    public void updateActionIcons() {
        for (int i = 0; i < 9; i++) {
            ActionItem actionItem = currentActions.get(i);
            if (actionItem == null) break;
            ImageView sub_image_view = actionIcons.get(i);
            sub_image_view.setImageDrawable(actionItem.getIcon());
            // The icon for id 1022 is turned 90 degrees. Every other id resets the rotation to 0,
            // which matters because the same ImageViews are reused across modes.
            if (actionItem.getActionId() == 1022) {
                sub_image_view.setRotation(90);
            } else {
                sub_image_view.setRotation(0);
            }
            // App launchers use the larger content margins
            if (actionItem.getActionId() == 2000 ||
                    actionItem.getActionId() == 1013 ||
                    actionItem.getActionId() == 1011 ||
                    actionItem.getActionId() == 1014) {
                arrSubActionButtons.get(i).setContentLayoutParams(appIconLayoutParams);
            } else {
                arrSubActionButtons.get(i).setContentLayoutParams(iconLayoutParams);
            }
        }
    }

    /**
     * These are the gesture defaults until onStartCommand loads the stored ones. A single click
     * gives 1026, which opens the menu. A double click gives 1019, which shows recents. A long
     * press gives 1027, which hides the head.
     */
    private int doubleClickAction = 1019;
    private int longPressAction = 1027;
    private int oneClickAction = 1026;
    /**
     * Maps a tapped button to its slot and runs the action of the item in currentActions at that
     * slot. Cases that leave the menu, by launching something or opening a screen, close it first.
     * Toggles, volume steps, menu switches and the RAM item keep the menu open.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // If the view is not found in the list, pos stays 0 and the action of slot 0 runs.
            int pos = 0;
            for (int i = 0; i < arrSubActionButtons.size(); i++) {
                if (arrSubActionButtons.get(i).equals(view)) {
                    pos = i;
                    break;
                }
            }
            ActionItem actionItem = currentActions.get(pos);
            if (actionItem != null) {
                Log.d("TEST", "OnClick: " + pos + " action: " + actionItem.getActionId());
                switch (actionItem.getActionId()) {
                    case 1000: {
                        circleMenu.close(false, true);
                        actionManager.goHome();
                        break;
                    }
                    case 1001: {
                        showMenu(MODE_SECONDARY);
                        break;
                    }
                    case 1013: {
                        circleMenu.close(false, true);
                        Intent in = new Intent(EasyTouchService.this, AllAppActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The slot index is passed in the extra named pos. This is the same extra
                        // name that onStartCommand reads alongside add_app_key when it places an
                        // app into favorites.
                        in.putExtra("pos", pos);
                        startActivity(in);
                        break;
                    }
                    case 1002: {
                        circleMenu.close(false, true);
                        new SystemActionLauncher(EasyTouchService.this).launch();
                        break;
                    }
                    case 1003: {
                        showMenu(MODE_FAVORITE);
                        break;
                    }
                    case 1004: {
                        circleMenu.close(false, true);
                        actionManager.getLocationHelper().openLocationSettings();
                        break;
                    }
                    case 1005: {
                        // The sync with false computes the state to apply, and setWifiEnabled then
                        // applies it to Wi-Fi.
                        actionManager.syncWifiState(actionItem, false);
                        actionManager.getWifiHelper().setWifiEnabled(actionItem.getState());
                        updateActionState(actionItem);
                        break;
                    }
                    case 1006: {
                        circleMenu.close(false, true);
                        actionManager.getAirplaneModeHelper().openAirplaneSettings();
                        break;
                    }
                    case 1024: {
                        circleMenu.close(false, true);
                        actionManager.getSoundModeHelper().openSoundSettings();
                        break;
                    }
                    case 1007: {
                        actionManager.syncBluetoothState(actionItem, false);
                        actionManager.getBluetoothHelper().setBluetoothEnabled(actionItem.getState());
                        updateActionState(actionItem);
                        break;
                    }
                    case 1008: {
                        // Rotation follows the same sync-then-apply order as Wi-Fi. It updates
                        // only the tapped button's image level, however, instead of calling
                        // updateActionState.
                        actionManager.syncRotationState(actionItem, false);
                        actionManager.getRotationHelper().setAutoRotate(actionItem.getState());
                        ((SubActionButton) view).setImageLevel(actionItem.getState());
                        break;
                    }
                    // Ids 1011 and 1014 both return to the primary menu.
                    case 1011:
                    case 1014: {
                        showMenu(MODE_PRIMARY);
                        break;
                    }
                    case 1012: {
                        // The ringer mode steps on in the item, which is then applied, so the
                        // item's level is the new mode.
                        actionManager.syncRingerState(actionItem, false);
                        actionManager.getSoundModeHelper().setRingerMode(actionItem.getState());
                        ((SubActionButton) view).setImageLevel(actionItem.getState());
                        break;
                    }
                    case 1015: {
                        // The volume steps leave the menu open and change no button state.
                        actionManager.getVolumeHelper().stepUp();
                        break;
                    }
                    case 1016: {
                        actionManager.getVolumeHelper().stepDown();
                        break;
                    }
                    case 1021: {
                        circleMenu.close(false, true);
                        Intent in = new Intent(EasyTouchService.this, ScreenShotActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                        break;
                    }
                    case 1020: {
                        circleMenu.close(false, true);
                        Intent in = new Intent(EasyTouchService.this, AllAppActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The extra name is used exactly as written. The 1020 case in
                        // handleChatHeadAction sends the same name and value.
                        in.putExtra("lauch_app", true);
                        startActivity(in);
                        break;
                    }
                    case 2000: {
                        circleMenu.close(false, true);
                        // Only items with id 2000 are launched by package name. The package name
                        // is set when onStartCommand builds such an item.
                        actionManager.getAppLauncher().launch(actionItem.getPackageName());
                        break;
                    }
                    case 1010: {
                        // The same flashlight toggle in handleChatHeadAction syncs the shared
                        // flashlightButton instead of a menu item.
                        if (actionManager.getFlashlightHelper().isTorchOn()) {
                            actionManager.getFlashlightHelper().setTorchOn(false);
                        } else {
                            actionManager.getFlashlightHelper().setTorchOn(true);
                        }
                        actionManager.syncFlashlightState(actionItem, false);
                        updateActionState(actionItem);

                        break;
                    }
                    case 1022: {
                        circleMenu.close(false, true);
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                        break;
                    }
                    case 1023: {
                        circleMenu.close(false, true);
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                        break;
                    }
                    case 1009: {
                        ((SubActionButton) view).showPending();
                        ToastUtil.show(EasyTouchService.this, "Freed " + RamUtils.getReleasedRam(EasyTouchService.this, true)
                                + " MB RAM", Toast.LENGTH_SHORT);
                        break;
                    }
                    case 1018: {
                        circleMenu.close(false, true);
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                        break;
                    }
                    case 1019: {
                        circleMenu.close(false, true);
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                        break;
                    }
                    case 1025: {
                        circleMenu.close(false, true);
                        actionManager.runCustomAction();
                        break;
                    }

                    case 1017: {
                        // cycleBrightness both changes the brightness and returns the new level,
                        // which becomes the button's image level.
                        actionItem.setState(actionManager.getBrightnessHelper().cycleBrightness());
                        ((SubActionButton) view).setImageLevel(actionItem.getState());
                        break;

                    }
                    default:
                        break;
                }
            }
        }
    };

    private int menuAngle;
    private float scale;
    private int bubbleSize;
    private int menuColor;
    private FrameLayout chatHeadLayout;
    private FrameLayout.LayoutParams iconLayoutParams;
    private FrameLayout.LayoutParams appIconLayoutParams;
    /**
     * Returns true for every id, including ids with no case. This consumes the long press, so no
     * click is delivered afterwards.
     */
    private View.OnLongClickListener actionLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int pos = 0;
            for (int i = 0; i < arrSubActionButtons.size(); i++) {
                if (arrSubActionButtons.get(i).equals(view)) {
                    pos = i;
                    break;
                }
            }
            ActionItem actionItem = currentActions.get(pos);
            if (actionItem != null) {
                switch (actionItem.getActionId()) {
                    // A long press on the home item shows recents instead of going home.
                    case 1000: {
                        circleMenu.close(false, true);
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                        break;
                    }
                    case 1001: {
                        circleMenu.close(false, true);
                        actionManager.showSettings();
                        break;
                    }
                    case 1005: {
                        circleMenu.close(false, true);
                        actionManager.getWifiHelper().openWifiSettings();
                        break;
                    }
                    case 1007: {
                        circleMenu.close(false, true);
                        actionManager.getBluetoothHelper().openBluetoothSettings();
                        break;
                    }

                    // Only favorite slots normally hold id 2000, so pos indexes favoriteActions
                    // directly here.
                    case 2000: {
                        // Long press on an app slot clears it to the shared add slot and
                        // saves right away. currentActions is rebuilt from favorites because only
                        // the favorite menu shows 2000 items.
                        favoriteActions.remove(pos);
                        favoriteActions.add(pos, QuickButtonItems.addButton);
                        actionIcons.get(pos).setImageDrawable(favoriteActions.get(pos).getIcon());
                        currentActions.clear();
                        currentActions.addAll(favoriteActions);
                        app.saveActions("list_favor", favoriteActions);
                        break;
                    }
                    case 1017:
                    case 1008: {
                        circleMenu.close(false, true);
                        actionManager.getBrightnessHelper().openDisplaySettings();
                        break;
                    }
                    // Unlike the tap, the long press steps the ringer mode and closes the menu. It
                    // does not update the button's image level.
                    case 1012: {
                        circleMenu.close(false, true);
                        actionManager.syncRingerState(actionItem, false);
                        actionManager.getSoundModeHelper().setRingerMode(actionItem.getState());
                        break;
                    }
                    // A long press on a volume item jumps straight to the maximum or minimum
                    // instead of taking one step.
                    case 1015: {
                        actionManager.getVolumeHelper().setMaximum();
                        break;
                    }
                    case 1016: {
                        actionManager.getVolumeHelper().setMinimum();
                        break;
                    }
                    default:
                        break;
                }
            }
            return true;
        }
    };

    /**
     * Uses the static NavigationService.instance when its accessibility service is listed as
     * enabled. That field is dereferenced directly once the check passes. Otherwise it closes the
     * menu, if one has been built, and opens the accessibility settings with a toast.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void performGlobalAction(int action) {
        if (isAccessibilityEnabled()) {
            NavigationService.instance.performGlobalAction(action);
        } else {
            if (circleMenu != null)
                circleMenu.close(false, true);
            openAccessibilitySettings();
        }
    }

    private void openAccessibilitySettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // The service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity from here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ToastUtil.show(this, "Turn on accessibility for Assistive Touch " +
                " to use this function", Toast.LENGTH_LONG);
    }

    /**
     * Two secure settings are read. First, the accessibility flag must be 1; if the setting is
     * missing, the flag stays 0 and the result is false. Second, ENABLED_ACCESSIBILITY_SERVICES
     * must list this package's NavigationService as package/class. For package p, the entry
     * compared is "p/com.obnomex.smart.quickball.service.NavigationService".
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        String service = getPackageName() + "/" + NavigationService.class.getName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    this.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                // The setting is a colon-separated list. Each entry is compared in turn, ignoring
                // case, and the first match returns true.
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        Log.d("TEST", "***ACCESSIBILIY IS DISABLED***");
        Log.e("TEST", "***ACCESSIBILIY IS false ***");
        return false;
    }

    /**
     * Builds one of two ongoing, minimum-priority notifications. Both use a custom RemoteViews
     * layout whose boost area opens PhoneBoostActivity. The main area opens MainActivity in the
     * running variant and ShowIconActivity in the "in here" variant. The builder's own title, text
     * and ticker are also set, but contentView is replaced by the custom layout after build.
     */
    private Notification buildNotification(boolean isForeground) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The MainActivity and ShowIconActivity pending intents share request code 0. They target
        // different components, so the system keeps them as separate pending intents.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent stopHereIntent = new Intent(this, ShowIconActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentStopHere =
                PendingIntent.getActivity(this, 0, stopHereIntent, 0);
        Intent intent = new Intent(this, PhoneBoostActivity.class);
        // Only the boost intent uses FLAG_UPDATE_CURRENT. The other two pending intents pass 0 for
        // flags.
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);




        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name) + " is running")
                .setTicker(getResources().getString(R.string.app_name) + " is running")
                .setContentText("Notification keeps app always run properly")
                .setSmallIcon(R.drawable.ic_panorama_fish_eye_white_24dp)
                .setPriority(Notification.PRIORITY_MIN)
                .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_quickball),
                        (int) getResources().getDimension(R.dimen.chathead_size),
                        (int) getResources().getDimension(R.dimen.chathead_size), false))
                .setOngoing(true);

        // The hidden variant overwrites the title, text and ticker, because the builder keeps the
        // last value set for each.
        if (!isForeground) {
            builder
                    .setContentTitle(getResources().getString(R.string.app_name) + " in here")
                    .setContentText("Click here back to screen")
                    .setTicker(getResources().getString(R.string.app_name) + " in here");
        }


        RemoteViews remoteView = new RemoteViews(getPackageName(),
                R.layout.custom_notification);

        remoteView.setOnClickPendingIntent(R.id.notification_layout_boost_container, pi);
        if (isForeground) {
            remoteView.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntent);
            remoteView.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name));
            remoteView.setTextViewText(R.id.notification_layout_tv_second, "Touch to open");
        } else {
            remoteView.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntentStopHere);
            remoteView.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(R.string.app_name) + " in here");
            remoteView.setTextViewText(R.id.notification_layout_tv_second, "Tap here back to screen");
        }
        Notification notification = builder.build();
        // Assigning contentView after build makes the custom layout the notification's collapsed
        // view.
        notification.contentView = remoteView;
        return notification;
    }

    /**
     * Dispatches a gesture action id from the chat head. Many ids mirror the menu's tap cases,
     * with some differences: 1009 skips the pending feedback, 1010 syncs
     * QuickButtonItems.flashlightButton instead of a menu slot, 1026 opens the menu and 1027 hides
     * the head. Any other id does nothing, including ids that only the menu handles.
     */
    private void handleChatHeadAction(int modeAction) {
        switch (modeAction) {
            case 1028: {
                // The still-image camera opens in a new task, since a service cannot start an
                // activity in a task of its own.
                Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cameraIntent);
                break;
            }
            case 1020: {
                    circleMenu.close(false, true);
                    Intent in = new Intent(this, AllAppActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("lauch_app", true);
                    startActivity(in);
                    break;
                }

            case 1002: {
                circleMenu.close(false, true);
                new SystemActionLauncher(this).launch();
                break;
            }
            case 1018: {
                circleMenu.close(false, true);
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            }
            case 1022: {
                circleMenu.close(false, true);
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            }
            case 1023: {
                circleMenu.close(false, true);
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            }
            case 1000: {
                circleMenu.close(false, true);
                actionManager.goHome();
                break;
            }
            case 1019: {
                circleMenu.close(false, true);
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;
            }
            case 1024: {
                circleMenu.close(false, true);
                actionManager.getSoundModeHelper().openSoundSettings();
                break;
            }
            case 1010: {
                if (actionManager.getFlashlightHelper().isTorchOn()) {
                    actionManager.getFlashlightHelper().setTorchOn(false);
                } else {
                    actionManager.getFlashlightHelper().setTorchOn(true);
                }
                actionManager.syncFlashlightState(QuickButtonItems.flashlightButton, true);
                break;
            }
            case 1009: {
                ToastUtil.show(this, "Freed " + RamUtils.getReleasedRam(this, true) + " MB RAM", Toast.LENGTH_SHORT);
                break;
            }
            case 1021: {
                circleMenu.close(false, true);
                Intent in = new Intent(this, ScreenShotActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                break;
            }
            case 1026: {
                circleMenu.open(true, false);
                break;
            }
            // Hiding first releases the window and the flashlight. It then re-issues
            // startForeground with the "in here" notification under the same id, which replaces
            // the running notification while the service stays in the foreground.
            case 1027: {
                releaseResources();
                chatHeadView.hideChatHead();
                startForeground(NOTIFICATION_ID, inHereNotification);
                break;
            }
            default:
                break;

        }
    }

    /**
     * currentActions holds references to the items of whichever list is shown, not copies, so
     * setState through it changes the source list's items as well. The initial capacities only
     * size the backing arrays; the actual lengths come from what is added.
     */
    private ArrayList<ActionItem> currentActions = new ArrayList<>(8);
    private ArrayList<ActionItem> favoriteActions = new ArrayList<>(9);



    private ArrayList<ActionItem> mainActions = new ArrayList<>(9);
    private ArrayList<ActionItem> secondaryActions = new ArrayList<>(9);
    private ArrayList<ImageView> actionIcons = new ArrayList<>(9);
    private int menuMode = MODE_PRIMARY;
    private ArrayList<SubActionButton> arrSubActionButtons = new ArrayList<>(8);

    /**
     * The time in milliseconds at which the service object was constructed.
     */
    long startTime = Calendar.getInstance().getTimeInMillis();

    /**
     * Both startForeground calls use this id, so the running and "in here" notifications occupy
     * the same slot.
     */
    private final static int NOTIFICATION_ID = 9083150;


}
