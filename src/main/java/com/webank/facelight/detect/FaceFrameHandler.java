/*
 * Handles each face-detection result once it reaches the main thread, acting as the callback given
 * to ThreadUtil.runAsync. A frame is dropped while the detector is destroying, after an action
 * finished, or in PREVIEW, UPLOAD, ERROR, OUTOFTIME or FINISHED. A 15 s step timeout is checked
 * next, then the frame branches on the detection state. In FACELIVE and ACTIVEDETECT it checks
 * that the face stays inside the stored box, and ACTIVEDETECT also judges the requested action. In
 * FINDFACE, ACTPREPARE and LIVEPREPARE it checks framing and moves FINDFACE on once a face is well
 * placed; otherwise it shows a red tip.
 */
package com.webank.facelight.detect;

import android.graphics.Rect;
import android.graphics.RectF;

import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.facelight.R;
import com.webank.facelight.analytics.StatService;
import com.webank.facelight.orientation.CameraOrientation;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.normal.log.WeLogger;
import com.webank.normal.thread.ThreadUtils;

final class FaceFrameHandler implements ThreadUtil.Callback2 {
  /**
   * Shared detector state that this handler reads and writes: UI controller, config, the stored
   * face box, thresholds and counters.
   */
  final FaceDetectManager detector;

  @Override
  public final void onResult(Object result) {
    // A null result also arrives when the detection callable threw, because CallableTask then
    // posts null, so such a frame is handled as no face.
    YoutuLiveCheck.FaceStatus faceStatus = (YoutuLiveCheck.FaceStatus)result;
    // Snapshot of the state; branches below use it even after setState changes the controller
    // during this frame.
    FaceVerifyModel.DetectState state = this.detector.uiController.state;
    if(!this.detector.destroying && !state.equals(FaceVerifyModel.DetectState.PREVIEW) && !state.equals(FaceVerifyModel.DetectState.UPLOAD) && !state.equals(FaceVerifyModel.DetectState.ERROR) && !state.equals(FaceVerifyModel.DetectState.OUTOFTIME) && !state.equals(FaceVerifyModel.DetectState.FINISHED) && !this.detector.actFinished) {
      boolean timedOut;
      // FACELIVE is exempt. Example: with stepStartTime 1000 and now 16001 the gap is 15001 >
      // 15000, so the step times out; a gap of exactly 15000 ms does not.
      if(!this.detector.uiController.state.equals(FaceVerifyModel.DetectState.FACELIVE) && System.currentTimeMillis() - this.detector.uiController.stepStartTime > 15000L) {
        FaceVerifyModel.DetectState timeoutState = this.detector.uiController.state;
        WeLogger.e("FaceDetect", "the current step:" + timeoutState + " out of time, curThread=" + Thread.currentThread().getName());
        WeLogger.d("FaceDetect", "prepare report out of time");
        // The active flow reports the current action type; the other flows report the text of the
        // last red tip instead.
        if(this.detector.uiController.activeFlow) {
          StatService.trackCustomKVEvent(this.detector.context, "active_facepage_exit_timeout", timeoutState + "," + this.detector.uiController.actionType, null);
        } else {
          // lastRedStatus is a string resource id, resolved here to its text for the report.
          String lastTip = this.detector.context.getResources().getString(this.detector.lastRedStatus);
          if(this.detector.config.verifyMode.equals(FaceVerifyModel.FlowType.REFLECTION)) {
            StatService.trackCustomKVEvent(this.detector.context, "light_facepage_exit_timeout", timeoutState + "," + lastTip, null);
          } else if(this.detector.config.verifyMode.equals(FaceVerifyModel.FlowType.ACT)) {
            StatService.trackCustomKVEvent(this.detector.context, "active_facepage_exit_timeout", timeoutState + "," + lastTip, null);
          }
        }

        // The OUTOFTIME state change runs on the UI thread, and timedOut makes this frame skip all
        // face handling.
        ThreadUtils.runOnUiThread(new OutOfTimeReporter(this.detector));
        timedOut = true;
      } else {
        timedOut = false;
      }

      if(!timedOut) {
        // No face in this frame.
        if(faceStatus == null) {
          WeLogger.i("FaceDetect", "faceStatus null");
          // hasFace is set by each frame with a face, so only a face-to-no-face change counts, not
          // every empty frame. Example: the 10th such loss makes pendingCount 10 > 9 and the state
          // becomes ERROR.
          if(this.detector.config.hasFace) {
            this.detector.config.hasFace = false;
            this.detector.config.pendingCount++;
            WeLogger.d("FaceDetect", "noface after control count=" + this.detector.config.pendingCount);
            if(this.detector.config.pendingCount > 9) {
              WeLogger.e("FaceDetect", "风险控制超过次数，错误退出！");
              if(this.detector.config.verifyMode.equals(FaceVerifyModel.FlowType.REFLECTION)) {
                StatService.trackCustomKVEvent(this.detector.context, "light_returnresult", "风险控制超过次数", null);
              } else if(this.detector.config.verifyMode.equals(FaceVerifyModel.FlowType.ACT)) {
                StatService.trackCustomKVEvent(this.detector.context, "active_returnresult", "风险控制超过次数", null);
              }

              // The local state snapshot is unchanged, so the per-state handling below still runs
              // for this frame.
              this.detector.uiController.setState(FaceVerifyModel.DetectState.ERROR);
            }
          }

          // During an action, losing the face restarts detection unless a reset is already
          // flagged.
          if(state.equals(FaceVerifyModel.DetectState.ACTIVEDETECT)) {
            WeLogger.e("FaceDetect", "active detect red!");
            if(this.detector.config.enableVideo) {
              WeLogger.d("FaceDetect", "already in reset");
            } else {
              // Reset starts only if config.enableVideo shows none is already running.
              this.detector.reset();
            }
          } else if(state.equals(FaceVerifyModel.DetectState.FACELIVE)) {
            WeLogger.e("FaceDetect", "人脸去哪儿了？");
            // During the light step a lost face ends the step through the completion callback.
            this.detector.callback.onComplete();
          } else {
            // In the other states a no-face tip is shown.
            this.detector.showTip(R.string.wbcf_light_no_face);
          }
        } else {
          WeLogger.d("FaceDetect", "is Ever Face!");
          // Arms the no-face counter for the next empty frame.
          this.detector.config.hasFace = true;
          // Per-state handling after the gate at the top: FACELIVE and ACTIVEDETECT use the box
          // already stored in detector.faceRect, while FINDFACE, ACTPREPARE and LIVEPREPARE run
          // the framing checks in the last branch.
          if(!state.equals(FaceVerifyModel.DetectState.FINDFACE) && !state.equals(FaceVerifyModel.DetectState.ACTPREPARE) && !state.equals(FaceVerifyModel.DetectState.LIVEPREPARE)) {
            if(state.equals(FaceVerifyModel.DetectState.FACELIVE)) {
              WeLogger.e("FaceDetect", "人脸在屏幕内！");
              // The detector rectangle is converted to view coordinates and compared with the box
              // stored by the framing branch.
              Rect faceRect = this.detector.computeFaceRect(faceStatus);
              WeLogger.d("FaceDetect", "YTRect=" + faceRect.toString());
              if(this.detector.uiHelper == null) {
                WeLogger.e("FaceDetect", "mFaceLiveView null");
              } else {
                RectF viewRect = this.detector.uiHelper.convertRect(faceRect);
                // Leaving the box during the light step ends the step at once.
                if(!this.detector.faceRect.contains(viewRect)) {
                  WeLogger.e("FaceDetect", "变光过程中人脸偏移出框");
                  this.detector.callback.onComplete();
                }
              }
            } else if(state.equals(FaceVerifyModel.DetectState.ACTIVEDETECT)) {
              WeLogger.e("FaceDetect", "人脸在屏幕内！");
              Rect faceRect = this.detector.computeFaceRect(faceStatus);
              WeLogger.d("FaceDetect", "YTRect=" + faceRect.toString());
              if(this.detector.uiHelper == null) {
                WeLogger.e("FaceDetect", "mFaceLiveView null");
              } else {
                RectF viewRect = this.detector.uiHelper.convertRect(faceRect);
                WeLogger.d("FaceDetect", "YTScreenRect=" + faceRect.toString());
                WeLogger.d("FaceDetect", "mFaceBgRect=" + this.detector.faceRect.toString());
                if(!this.detector.faceRect.contains(viewRect)) {
                  WeLogger.e("FaceDetect", "活体检测过程中人脸偏移出框或者遮挡");
                  if(this.detector.config.enableVideo) {
                    WeLogger.d("livili", "already in reset");
                  } else {
                    this.detector.reset();
                  }
                } else {
                  // Starts the best-photo live check only once; resetPending stops later frames
                  // from starting it again.
                  if(this.detector.uiController.needBestPhoto && !this.detector.resetPending) {
                    WeLogger.d("FaceDetect", "开始拿最佳照片");
                    this.detector.liveCheck.StartLiveCheck();
                    this.detector.resetPending = true;
                  }

                  WeLogger.i("FaceDetect", String.valueOf(faceStatus.akz) + " 角度p|y|r=" + String.valueOf(faceStatus.pitch) + "|" + String.valueOf(faceStatus.yaw) + "|" + String.valueOf(faceStatus.roll));
                  this.detector.refreshUi();
                  FaceVerifyModel.ActionType actionType = this.detector.uiController.actionType;
                  if(actionType.equals(FaceVerifyModel.ActionType.BLINKING)) {
                    WeLogger.d("FaceDetect", "blink nowTime=" + System.currentTimeMillis());
                    // Action flags are ignored for the first 300 ms of the step. Example: a frame
                    // at 250 ms is skipped even if eyesBlinked is 1, while one at 301 ms with the
                    // flag set finishes the action.
                    if(System.currentTimeMillis() - this.detector.uiController.stepStartTime > 300L) {
                      if(faceStatus.eyesBlinked == 1) {
                        WeLogger.i("FaceDetect", "liveness_eye wbcf_blinking pass");
                        this.detector.finishAct();
                      } else {
                        WeLogger.i("FaceDetect", "liveness_eye wbcf_blinking fail");
                      }
                    }
                  } else if(actionType.equals(FaceVerifyModel.ActionType.OPENMOUTH)) {
                    if(System.currentTimeMillis() - this.detector.uiController.stepStartTime > 300L) {
                      if(faceStatus.mouthOpened == 1) {
                        WeLogger.i("FaceDetect", "liveness_mouth open pass");
                        this.detector.finishAct();
                      } else {
                        WeLogger.i("FaceDetect", "liveness_mouth open fail");
                      }
                    }
                  } else if(actionType.equals(FaceVerifyModel.ActionType.SHAKEHEAD) && System.currentTimeMillis() - this.detector.uiController.stepStartTime > 300L) {
                    if(faceStatus.headShaken == 1) {
                      WeLogger.i("FaceDetect", "liveness_head shaking pass");
                      this.detector.finishAct();
                    } else {
                      WeLogger.i("FaceDetect", "liveness_head shaking fail");
                    }
                  }
                }
              }
            }
          } else {
            // Debug builds show the raw pitch, yaw and roll as a subtip.
            if(CameraOrientation.CameraOrientationHolder.getInstance().debugEnabled && this.detector.uiHelper != null) {
              this.detector.uiHelper.setSubTip("角度p|y|r=" + String.valueOf(faceStatus.pitch) + "|" + String.valueOf(faceStatus.yaw) + "|" + String.valueOf(faceStatus.roll));
            }

            Rect faceRect = this.detector.computeFaceRect(faceStatus);
            WeLogger.d("FaceDetect", "YTRect=" + faceRect.toString());
            if(this.detector.uiHelper == null) {
              WeLogger.e("FaceDetect", "mFaceLiveView null");
            } else {
              // The view receives the converted face rectangle, and its box is read back into
              // detector.faceRect, the box that the FACELIVE and ACTIVEDETECT checks use later.
              RectF viewRect = this.detector.uiHelper.convertRect(faceRect);
              this.detector.uiHelper.setFaceRect(viewRect);
              this.detector.faceRect = this.detector.uiHelper.getFaceRect();
              // faceScale is the box area, the denominator for the size check.
              this.detector.faceScale = this.detector.faceRect.width() * this.detector.faceRect.height();
              float faceArea = viewRect.width() * viewRect.height();
              WeLogger.d("FaceDetect", "faceArea=" + faceArea);
              // Checks run in a fixed order (size, vertical position, yaw, pitch, roll, eyes,
              // nose, mouth, closed eyes), and only the first failure shows its tip.
              if(this.detector.faceRect.contains(viewRect)) {
                WeLogger.d("FaceDetect", "faceArea=" + faceArea + "; faceBgArea=" + this.detector.faceScale);
                // Example: a 300x300 face (90000) in a 400x500 box (200000) gives percent 0.45,
                // which is then compared with faceAreaMin and faceAreaMax.
                float percent = faceArea / this.detector.faceScale;
                WeLogger.d("FaceDetect", "人脸占人脸框的percent=" + percent);
                if(CameraOrientation.CameraOrientationHolder.getInstance().debugEnabled && this.detector.uiHelper != null) {
                  this.detector.uiHelper.setSubTip("人脸占人脸框的percent=" + percent);
                }

                if(percent < this.detector.faceAreaMin) {
                  WeLogger.e("FaceDetect", "人脸太小！");
                  this.detector.showTip(R.string.wbcf_light_near);
                } else if(percent > this.detector.faceAreaMax) {
                  WeLogger.e("FaceDetect", "人脸太大！");
                  this.detector.showTip(R.string.wbcf_light_faraway);
                } else {
                  WeLogger.i("FaceDetect", "人脸大小合适！");
                  // The face top must lie at least one eighth of the box height below the box top.
                  // Example: box top 100 and height 480 need a face top of 160 or more.
                  if(viewRect.top < this.detector.faceRect.top + this.detector.faceRect.height() / 8.0F) {
                    WeLogger.e("FaceDetect", "人脸下移一点！");
                    this.detector.showTip(R.string.wbcf_out_box);
                  } else if(!(faceStatus.yaw < this.detector.faceYawMin) && !(faceStatus.yaw > this.detector.faceYawMax)) {
                    if(faceStatus.pitch < this.detector.facePitchMin) {
                      WeLogger.w("FaceDetect", "仰头了 pitch=" + faceStatus.pitch);
                      this.detector.showTip(R.string.wbcf_no_head_up);
                    } else if(faceStatus.pitch > this.detector.facePitchMax) {
                      WeLogger.w("FaceDetect", "低头了 pitch=" + faceStatus.pitch);
                      this.detector.showTip(R.string.wbcf_no_head_down);
                    } else if(!(faceStatus.roll < this.detector.faceRollMin) && !(faceStatus.roll > this.detector.faceRollMax)) {
                      WeLogger.i("FaceDetect", "人脸端正！");
                      // landmark points whose score is below the threshold count as covered
                      int leftEyeThreshold = (int)(17.0F * this.detector.pointsPercent);
                      WeLogger.d("FaceDetect", "左眼部配准点阈值=" + leftEyeThreshold);
                      // Left eye uses points 0-7, 16-23 and 88, which is 17 points, matching the
                      // 17 in its threshold. pointVisibility needs at least 90 entries.
                      int leftEyeCount = 0;
                      for(int index = 0; index < 8; index++) {
                        if(faceStatus.pointVisibility[index] < this.detector.pointsVis) {
                          leftEyeCount++;
                        }
                      }
                      for(int index = 16; index < 24; index++) {
                        if(faceStatus.pointVisibility[index] < this.detector.pointsVis) {
                          leftEyeCount++;
                        }
                      }
                      if(faceStatus.pointVisibility[88] < this.detector.pointsVis) {
                        leftEyeCount++;
                      }

                      boolean leftEyeCovered;
                      if(leftEyeCount > leftEyeThreshold) {
                        WeLogger.d("FaceDetect", "左眼部被挡住，count=" + leftEyeCount);
                        leftEyeCovered = true;
                      } else {
                        leftEyeCovered = false;
                      }

                      // Right eye uses points 8-15, 24-31 and 89, again 17 points with the same
                      // threshold rule.
                      int rightEyeThreshold = (int)(17.0F * this.detector.pointsPercent);
                      WeLogger.d("FaceDetect", "右眼部配准点阈值=" + rightEyeThreshold);
                      int rightEyeCount = 0;
                      for(int index = 8; index < 16; index++) {
                        if(faceStatus.pointVisibility[index] < this.detector.pointsVis) {
                          rightEyeCount++;
                        }
                      }
                      for(int index = 24; index < 32; index++) {
                        if(faceStatus.pointVisibility[index] < this.detector.pointsVis) {
                          rightEyeCount++;
                        }
                      }
                      if(faceStatus.pointVisibility[89] < this.detector.pointsVis) {
                        rightEyeCount++;
                      }

                      boolean rightEyeCovered;
                      if(rightEyeCount > rightEyeThreshold) {
                        WeLogger.d("FaceDetect", "右眼部被挡住，count=" + rightEyeCount);
                        rightEyeCovered = true;
                      } else {
                        rightEyeCovered = false;
                      }

                      // Both eyes are counted before deciding, and either one covered shows the
                      // same eyes tip.
                      if(!leftEyeCovered && !rightEyeCovered) {
                        // Nose uses points 32-44, which is 13 points.
                        int noseThreshold = (int)(13.0F * this.detector.pointsPercent);
                        WeLogger.d("FaceDetect", "鼻子配准点阈值=" + noseThreshold);
                        int noseCount = 0;
                        for(int index = 32; index < 45; index++) {
                          if(faceStatus.pointVisibility[index] < this.detector.pointsVis) {
                            noseCount++;
                          }
                        }

                        if(noseCount > noseThreshold) {
                          WeLogger.d("FaceDetect", "鼻子被挡住，count=" + noseCount);
                          this.detector.showTip(R.string.wbcf_no_nose);
                        } else {
                          // Mouth uses points 45-66, which is 22 points, so the highest index read
                          // anywhere is 89.
                          int mouthThreshold = (int)(22.0F * this.detector.pointsPercent);
                          WeLogger.d("FaceDetect", "嘴巴配准点阈值=" + mouthThreshold);
                          int mouthCount = 0;
                          for(int index = 45; index < 67; index++) {
                            if(faceStatus.pointVisibility[index] < this.detector.pointsVis) {
                              mouthCount++;
                            }
                          }

                          if(mouthCount > mouthThreshold) {
                            WeLogger.d("FaceDetect", "嘴巴被挡住，count=" + mouthCount);
                            this.detector.showTip(R.string.wbcf_no_mouth);
                          } else if(this.detector.config.closeEyesEnabled && this.detector.eyeClosedFrames > 2) {
                            WeLogger.e("FaceDetect", "需要提示闭眼了");
                            this.detector.showTip(R.string.wbcf_no_close_eyes);
                          } else {
                            WeLogger.i("FaceDetect", String.valueOf(faceStatus.akz) + " 角度p|y|r=" + String.valueOf(faceStatus.pitch) + "|" + String.valueOf(faceStatus.yaw) + "|" + String.valueOf(faceStatus.roll) + " 模糊度=" + String.valueOf(faceStatus.blur));
                            // After a red tip, redFrameCount counts good frames, and the frame
                            // turns blue only when the count already exceeds 2. The count still
                            // rises after success, and hasLastStatus is cleared.
                            if(this.detector.hasLastStatus) {
                              WeLogger.d("FaceDetect", "红想变蓝，blueCount=" + this.detector.redFrameCount);
                              if(this.detector.redFrameCount > 2) {
                                WeLogger.d("FaceDetect", "红变蓝成功！");
                                this.detector.hasLastStatus = false;
                                // Only FINDFACE advances; ACTPREPARE and LIVEPREPARE pass these
                                // checks with no state change here.
                                if(state.equals(FaceVerifyModel.DetectState.FINDFACE)) {
                                  this.detector.refreshUi();
                                  // The next state is chosen from uiMode, not config.verifyMode:
                                  // reflection goes to LIVEPREPARE and action goes to ACTPREPARE.
                                  if(this.detector.uiMode.equals(FaceVerifyModel.FlowType.REFLECTION)) {
                                    this.detector.uiController.setState(FaceVerifyModel.DetectState.LIVEPREPARE);
                                  } else if(this.detector.uiMode.equals(FaceVerifyModel.FlowType.ACT)) {
                                    WeLogger.i("youtu", "=================END FindFace======================");
                                    this.detector.uiController.setState(FaceVerifyModel.DetectState.ACTPREPARE);
                                  }
                                }
                              }

                              this.detector.redFrameCount++;
                            } else if(state.equals(FaceVerifyModel.DetectState.FINDFACE)) {
                              this.detector.refreshUi();
                              if(this.detector.uiMode.equals(FaceVerifyModel.FlowType.REFLECTION)) {
                                this.detector.uiController.setState(FaceVerifyModel.DetectState.LIVEPREPARE);
                              } else if(this.detector.uiMode.equals(FaceVerifyModel.FlowType.ACT)) {
                                WeLogger.i("youtu", "=================END FindFace======================");
                                this.detector.uiController.setState(FaceVerifyModel.DetectState.ACTPREPARE);
                              }
                            }
                          }
                        }
                      } else {
                        this.detector.showTip(R.string.wbcf_no_eyes);
                      }
                    } else {
                      WeLogger.w("FaceDetect", "歪头了 roll=" + faceStatus.roll);
                      this.detector.showTip(R.string.wbcf_no_head_side);
                    }
                  } else {
                    WeLogger.w("FaceDetect", "侧脸了 yaw=" + faceStatus.yaw);
                    this.detector.showTip(R.string.wbcf_no_head_side);
                  }
                }
              } else if(faceArea >= this.detector.faceScale) {
                WeLogger.e("FaceDetect", "人脸大于框框！");
                this.detector.showTip(R.string.wbcf_light_faraway);
              } else {
                WeLogger.d("FaceDetect", "框框不包含人脸。");
                this.detector.showTip(R.string.wbcf_out_box);
              }
            }
          }
        }
      }
    }
  }

  FaceFrameHandler(FaceDetectManager detector) {
    this.detector = detector;
  }
}
