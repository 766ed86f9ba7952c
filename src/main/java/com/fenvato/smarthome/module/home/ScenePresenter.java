/*
 * Presents a gateway's scenes to a SceneView: it runs a scene, reports the latest execution
 * record, and loads the scene list, keeping the manual (MANUL-condition) scenes in manualScenes.
 * Each of the three remote calls goes through ServiceLocator.sceneService with BaseApplication.tag
 * and answers in a Callback, and results fan out as SceneExecutedEvent posts, toasts or view
 * calls. loadSceneList builds display entries on a background executor, caches the full sorted
 * list in SmartDeviceManager, and hands the sorted manual list back through the supplied handler,
 * the only place manualScenes is cleared and refilled. onSceneResult and onSceneChanged then edit
 * manualScenes one entry at a time from returned Intents, so list indexes stay equal to view
 * positions.
 */
package com.fenvato.smarthome.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BasePresenter;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.ProgressView;
import com.fenvato.smarthome.common.entity.NewSceneInfo;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.event.SceneExecutedEvent;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenePresenter extends BasePresenter<ScenePresenter.SceneView> {

  private List<NewSceneInfo> allScenes = new ArrayList<>();
  /**
   * Manual-trigger scenes in the order the view shows them; every change here is paired with the
   * matching view call (showScenes, addScene or removeScene), so an index in this list is also the
   * view's position for that scene.
   */
  private List<NewSceneInfo> manualScenes = new ArrayList<>();
  /**
   * The rebuilt manual list is applied to manualScenes and the view only through this handler, so
   * that work runs on whichever thread the handler's looper belongs to rather than on the executor
   * thread.
   */
  private Handler handler;

  public ScenePresenter(SceneView view, Context context, Handler handler) {
    super(view, context);
    this.handler = handler;
  }

  /**
   * 执行情景
   */
  public void executeScene(String sceneId, String name) {
    // Only the id and name are set on the meta; on success the same name is reused as the stored
    // scene_id value and as the event's label.
    SceneMeta meta = new SceneMeta();
    meta.setSceneId(sceneId);
    meta.setName(name);
    SecureLog.debug(TAG, "scene id = " + sceneId);
    // A completed request arrives in handle() even when the scene failed, which isSuccess() tells
    // apart; an ActionException instead goes to exception() and on to ActionErrorHandler with the
    // failure text.
    ServiceLocator.sceneService.executeScene(BaseApplication.tag, meta, new Callback() {

      @Override
      public void handle(Object response) {
        // The cast relies on the service delivering an ExecuteSceneResult for this request.
        ExecuteSceneResult sceneResult = (ExecuteSceneResult) response;
        onSceneExecuted(sceneResult);
      }

      public void onSceneExecuted(ExecuteSceneResult sceneResult) {
        // The preference writes, the executed event and the success toast follow only when
        // isSuccess() is true.
        boolean resultOrNot = sceneResult.isSuccess();
        SecureLog.debug(TAG, "execute scene is success = " + resultOrNot);
        if (!resultOrNot) {
          ToastUtils.getInstance().show(BaseApplication.getInstance().getString(R.string.execute_failed));
          return;
        }
        // On success the current gateway tag is stored under gateway_id, and the scene's name, not
        // its id, is stored under scene_id in a PreferenceHelper built from that same tag.
        PreferenceUtils.putString2("gateway_id", BaseApplication.tag);
        PreferenceHelper mSpHelper = new PreferenceHelper(BaseApplication.tag);
        mSpHelper.putString("scene_id", name);
        // The event is stamped with the local clock at the moment of success, whereas
        // loadLatestRecord uses the time the server returned.
        SceneExecutedEvent.post(new SceneExecutedEvent(name, System.currentTimeMillis()));
        ToastUtils.getInstance().show(BaseApplication.getInstance().getString(R.string.execute_success));
      }

      @Override
      public void exception(ActionException e) {
        ActionErrorHandler.handleError(e, BaseApplication.getInstance().getString(R.string.execute_failed), TAG);
      }
    });
  }

  /**
   * 加载最新情景记录
   */
  public void loadLatestRecord() {
    // exception() is empty, so a failed request posts no event and shows nothing.
    ServiceLocator.sceneService.getLatestSceneExecutionRecord(BaseApplication.tag, new Callback() {

      @Override
      public void handle(Object response) {
        JSONArray jsonArray = (JSONArray) response;
        onLatestRecord(jsonArray);
      }

      public void onLatestRecord(JSONArray jsonArray) {
        Log.e("nail", "jsonArray =" + jsonArray.toString());
        try {
          // Only the first array element is read; an empty array makes get(0) throw JSONException,
          // which the catch below absorbs, so nothing is posted.
          JSONObject jsonObject = (JSONObject) jsonArray.get(0);
          String name = jsonObject.optString("name");
          long time = jsonObject.optLong("time");
          String type = jsonObject.optString("type");
          // A named record is posted as it is when time > 0. An unnamed record is labelled from
          // string resources only when its type is DEFAULT_LEAVE_HOME (default_away_scene) or
          // DEFAULT_GO_HOME (default_home_scene); any other type, or a missing time, which optLong
          // turns into 0, posts nothing.
          if (!TextUtils.isEmpty(name) && time > 0) {
            SceneExecutedEvent.post(new SceneExecutedEvent(name, time));
          } else if (TextUtils.isEmpty(name) && time > 0 && !TextUtils.isEmpty(type)) {
            if (type.equals("DEFAULT_LEAVE_HOME")) {
              SceneExecutedEvent.post(new SceneExecutedEvent(context.getResources().getString(R.string.default_away_scene), time));
            } else if (type.equals("DEFAULT_GO_HOME")) {
              SceneExecutedEvent.post(new SceneExecutedEvent(context.getResources().getString(R.string.default_home_scene), time));
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void exception(ActionException e) {
      }
    });
  }

  /**
   * 获取 情景列表
   */
  public void loadSceneList() {
    ServiceLocator.sceneService.getSceneList(BaseApplication.tag, new Callback() {

      @Override
      public void handle(Object response) {
        // The response is cast unchecked to a list of SceneMeta before the work moves off the
        // callback.
        List<SceneMeta> sceneMetas = (List<SceneMeta>) response;
        onSceneList(sceneMetas);
      }

      public void onSceneList(final List<SceneMeta> sceneMetas) {
        // The lists are built inside the Runnable given to ExecutorUtils.execute, and
        // manualScenes is refilled and view.showScenes called through the handler.
        ExecutorUtils.execute(new Runnable() {
          @Override
          public void run() {
            // sceneList collects every scene for the device-manager cache, manualList only the
            // MANUL ones for the view, and sceneWhithIconList the names of scenes that had no
            // stored icon choice.
            List<NewSceneInfo> sceneList = new ArrayList<>();
            final List<NewSceneInfo> manualList = new ArrayList<NewSceneInfo>();
            final List<String> sceneWhithIconList = new ArrayList<>();
            // Cached devices resolve icons by serial number; with a null or empty cache the
            // condition icon stays unset and no action events are kept.
            List<SmartHomeDevice> devicelist = SmartDeviceManager.getInstance().getCachedDeviceList();
            // A null or empty response skips the loop, but the handler post below still runs, so
            // the view is shown an empty manual list.
            if (sceneMetas != null && sceneMetas.size() > 0) {
              for (SceneMeta sceneMeta : sceneMetas) {
                String sceneId = sceneMeta.getSceneId();
                String name = sceneMeta.getName();
                boolean isEnable = sceneMeta.isEnable();
                SecureLog.debug(TAG, "sceneId = " + sceneId + ", name = " + name + ", enable = " + isEnable);

                SceneCondition sceneCondition = sceneMeta.getSceneCondition();
                SceneCondition.SceneConditionType type = sceneCondition.getType();

                List<SceneAction> sceneActions = sceneMeta.getSceneActionList();
                List<MessageType> messageTypes = sceneMeta.getMessageType();

                //将执行条件封装成SmartSceneEvent对象
                List<SmartSceneEvent> events = new ArrayList<>();
                // Each scene gets a one-element condition list: a TRIGGER condition carries the
                // alarm's device SN and that device's icon, a CRON condition carries its schedule
                // time as the description, and any other type only the raw condition.
                SmartSceneEvent sceneEvent = new SmartSceneEvent();

                sceneEvent.setSceneCondition(sceneCondition);
                if (type == SceneCondition.SceneConditionType.TRIGGER) {
                  sceneEvent.setDeviceSN(sceneCondition.getConditionAlaram().getDeviceSn());
                  sceneEvent.setSelected(true);
                  //通过sn来匹配device的logo
                  if (devicelist != null && devicelist.size() != 0) {
                    for (SmartHomeDevice smartHomeDevice : devicelist) {
                      // The first device with a matching SN and known product meta sets the icon,
                      // online or offline path chosen by isOnline(); a match without meta lets the
                      // search go on to later devices.
                      if (smartHomeDevice.getSn().equals(sceneEvent.getDeviceSN())) {
                        ProductMeta meta = SmartDeviceManager.getInstance()
                                .getProductMeta(smartHomeDevice.getManufacturer(), smartHomeDevice.getProductName());
                        if (meta != null) {
                          if (smartHomeDevice.isOnline()) {
                            sceneEvent.setIconPath(meta.getOnlineIconPath());
                          } else {
                            sceneEvent.setIconPath(meta.getOfflineIconPath());
                          }
                          break;
                        }
                      }
                    }
                  }
                } else if (type == SceneCondition.SceneConditionType.CRON) {
                  //定时任务
                  sceneEvent.setDescription(sceneCondition.getConditionCron().getTime());
                }

                events.add(sceneEvent);

                //将执行动作封装成SmartSceneEvent对象
                List<SmartSceneEvent> sceneEvents = new ArrayList<>();
                // An action is kept only when a cached device with its SN has product meta. The
                // inner loop stops at the first SN match whether or not meta exists, and when the
                // device cache is null or empty the outer loop breaks on the first action.
                // Example: three actions whose devices are all cached, one of them lacking meta,
                // yield two action events.
                for (SceneAction sceneAction : sceneActions) {
                  SmartSceneEvent sceneEvent1 = new SmartSceneEvent();
                  sceneEvent1.setSceneAction(sceneAction);
                  sceneEvent1.setDeviceSN(sceneAction.getDeviceSn());
                  sceneEvent1.setSelected(true);
                  if (devicelist != null && devicelist.size() != 0) {

                    for (SmartHomeDevice smartHomeDevice : devicelist) {
                      if (smartHomeDevice.getSn().equals(sceneAction.getDeviceSn())) {
                        ProductMeta meta = SmartDeviceManager.getInstance()
                                .getProductMeta(smartHomeDevice.getManufacturer(), smartHomeDevice.getProductName());
                        if (meta != null) {
                          if (smartHomeDevice.isOnline()) {
                            sceneEvent1.setIconPath(meta.getOnlineIconPath());
                          } else {
                            sceneEvent1.setIconPath(meta.getOfflineIconPath());
                          }
                          sceneEvents.add(sceneEvent1);
                        }
                        break;
                      }
                    }
                  } else {
                    break;
                  }
                }
                NewSceneInfo mNewSceneInfo = new NewSceneInfo(sceneId, name, events, sceneEvents, isEnable, messageTypes);
                mNewSceneInfo.setSceneType(sceneMeta.getSceneType());
                // Default scenes are recognised by sceneType: DEFAULT_GO_HOME and
                // DEFAULT_LEAVE_HOME get a localized name, the default flag and their own fixed
                // selector icon.
                if ("DEFAULT_GO_HOME".equals(sceneMeta.getSceneType())) {// 到家
                  mNewSceneInfo.setSceneName(BaseApplication.getInstance().getString(R.string.default_home_scene));
                  mNewSceneInfo.setDefaultOrNot(true);
                  mNewSceneInfo.setSceneIcon(R.drawable.scene_home_selector);
                } else if ("DEFAULT_LEAVE_HOME".equals(sceneMeta.getSceneType())) {// 离家
                  mNewSceneInfo.setSceneName(BaseApplication.getInstance().getString(R.string.default_away_scene));
                  mNewSceneInfo.setDefaultOrNot(true);
                  mNewSceneInfo.setSceneIcon(R.drawable.scene_awayhome_selector);
                }
                // The icon stored under scene_image_<name> is used; 0 is treated as no choice, so
                // scene_party_selector is used and the name is recorded. Default scenes still run
                // this lookup, but the check below keeps their fixed icon.
                int iconType = PreferenceUtils.getInt2("scene_image_" + name);
                if (iconType == 0) {
                  iconType = R.drawable.scene_party_selector;
                  sceneWhithIconList.add(name);
                }
                if (!"DEFAULT_GO_HOME".equals(sceneMeta.getSceneType()) && !"DEFAULT_LEAVE_HOME".equals(sceneMeta.getSceneType())) {
                  mNewSceneInfo.setSceneIcon(iconType);
                }
                sceneList.add(mNewSceneInfo);
                // All scenes go to the cache, but only those with a MANUL condition go to the
                // view.
                if (type == SceneCondition.SceneConditionType.MANUL) {
                  manualList.add(mNewSceneInfo);
                }
              }
            }

            // 排序
            Collections.sort(sceneList, new Comparator() {
              @Override
              public int compare(Object lhs, Object rhs) {
                return compareBySceneId((NewSceneInfo) lhs, (NewSceneInfo) rhs);
              }

              public int compareBySceneId(NewSceneInfo lhs, NewSceneInfo rhs) {
                return lhs.getSceneId().compareTo(rhs.getSceneId());
              }
            });
            // The full sorted list, with triggered and timed scenes included, is cached in
            // SmartDeviceManager from this background thread.
            SmartDeviceManager.getInstance().cacheSceneList(sceneList);

            if (!sceneWhithIconList.isEmpty()) {
            }

            // 排序
            Collections.sort(manualList, new Comparator() {
              @Override
              public int compare(Object lhs, Object rhs) {
                return compareBySceneId((NewSceneInfo) lhs, (NewSceneInfo) rhs);
              }

              public int compareBySceneId(NewSceneInfo lhs, NewSceneInfo rhs) {
                return lhs.getSceneId().compareTo(rhs.getSceneId());
              }
            });
            // manualScenes and the view are touched only inside this posted Runnable; clearing
            // first means the new list replaces, rather than appends to, what was shown before.
            handler.post(new Runnable() {
              @Override
              public void run() {
                manualScenes.clear();
                manualScenes.addAll(manualList);
                view.showScenes(manualScenes);
              }
            });

          }
        });
      }


      @Override
      public void exception(ActionException e) {
        // A list failure is passed to the view and logged; manualScenes keeps its previous
        // contents.
        view.showError(e);
        SecureLog.error(TAG, "get scene list error : " + e.getErrorMessage());
      }
    });
  }

  /**
   * Reads a NewSceneInfo stored under sceneList in the result bundle and appends it to
   * manualScenes and the view only when its first condition is MANUL and contains() finds no equal
   * entry, so a repeated result adds nothing. An Intent without the result extra, or with a null
   * bundle, is ignored.
   */
  public void onSceneResult(Intent data) {
    if (data.hasExtra("result")) {
      Bundle bundle = data.getBundleExtra("result");
      if (bundle != null) {
        NewSceneInfo sceneInfo = bundle.getParcelable("sceneList");
        if (!manualScenes.contains(sceneInfo)
                && sceneInfo.getSceneConditions().get(0).getType() == SceneCondition.SceneConditionType.MANUL) {
          manualScenes.add(sceneInfo);
          view.addScene(sceneInfo);
        }
      }
    }
  }

  /**
   * Applies an edit described by the scene_info and scene_process_type extras. Type add appends
   * the scene; any other type, including null, removes the first manual scene whose getSceneName()
   * equals the given one and passes that index to the view, and no match removes nothing. A
   * missing scene_info triggers a full reload through loadSceneList instead.
   */
  public void onSceneChanged(Intent data) {
    NewSceneInfo sceneInfo = data.getParcelableExtra("scene_info");
    String type = data.getStringExtra("scene_process_type");

    if (sceneInfo != null) {
      // 添加
      if (type != null && "add".equals(type)) {
        manualScenes.add(sceneInfo);
        view.addScene(sceneInfo);
      } else {
        int size = manualScenes.size();
        String sceneName = sceneInfo.getSceneName();
        for (int i = 0; i < size; i++) {
          if (sceneName.equals(manualScenes.get(i).getSceneName())) {
            manualScenes.remove(i);
            view.removeScene(i);
            return;
          }
        }
      }
    } else {
      // 刷新
      loadSceneList();
    }
  }

  /**
   * Callbacks the presenter drives: removeScene gets the manualScenes index just removed, and
   * showScenes receives the presenter's own manualScenes list, not a copy.
   */
  public interface SceneView extends ProgressView {
    void showError(ActionException e);

    void addScene(NewSceneInfo info);

    void showScenes(List<NewSceneInfo> manualScenes);

    void removeScene(int i);
  }
}
