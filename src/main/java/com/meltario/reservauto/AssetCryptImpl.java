/*
 * Serves the app's bundled script and JSON assets by decrypting them on demand with AES in CBC
 * mode, acting as the asset hook that Titanium's KrollAssetHelper calls through its AssetCrypt
 * interface. A requested path is first checked against a fixed list of known asset names. It is
 * then mapped to a stored file with a ".bin" suffix, opened through the Android AssetManager and
 * wrapped in a decrypting stream. openAsset hands that stream back unread, while readAsset drains
 * it into bytes and decodes them as UTF-8 text. The key comes from Binding.getKey with the static
 * salt, which also serves as the IV, and the constructor asks the system to load the "ti.cloak"
 * library. Exceptions caught while opening, and for readAsset also while reading, are logged and
 * turned into a null result.
 */
package com.meltario.reservauto;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.content.res.AssetManager;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

import ti.cloak.Binding;

/**
 * Instances keep no fields of their own: the list, salt, tag and suffix are all static, so every
 * instance reads the same set of assets with the same key input. Creating more than one only
 * repeats the library load, which System.loadLibrary ignores after the first success in the same
 * class loader.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * Log tag shared by every Log.e call in this class, so all decryption and library-load
	 * messages can be filtered together.
	 */
	private static final String TAG = "AssetCryptImpl";
	/**
	 * Suffix of the encrypted copy that is actually opened from the assets. A request for
	 * "Resources/app.js" reads the stored file "Resources/app.js.bin".
	 */
	private static final String BIN_EXT = ".bin";
	
	// Passed to the native key derivation and also used as the AES IV
	private static byte[] salt = new byte[] {
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0,
		(byte)0
	};
	/**
	 * Allow-list of logical asset names, and also the exact collection handed out by
	 * getAssetPaths. Names must match character for character, including the "Resources/" prefix
	 * and letter case, and are stored without the ".bin" suffix. Wrapping Arrays.asList in a new
	 * ArrayList makes the list resizable. Each contains call is a linear scan over several hundred
	 * strings, and that scan runs on every open.
	 */
	private static final Collection<String> assets = new ArrayList<String>(
		Arrays.asList(
			"Resources/ti.main.js",
			"Resources/alloy/CFG.js",
			"Resources/alloy/measurement.js",
			"Resources/alloy/moment/lang/en-SG.js",
			"Resources/alloy/moment/lang/en-au.js",
			"Resources/alloy/moment/lang/en-ca.js",
			"Resources/alloy/moment/lang/en-gb.js",
			"Resources/alloy/moment/lang/en-ie.js",
			"Resources/alloy/moment/lang/en-il.js",
			"Resources/alloy/moment/lang/en-nz.js",
			"Resources/alloy/moment/lang/es.js",
			"Resources/alloy/moment/lang/fr-ca.js",
			"Resources/alloy/moment/lang/fr-ch.js",
			"Resources/alloy/moment/lang/fr.js",
			"Resources/alloy/moment.js",
			"Resources/app.js",
			"Resources/ClientReservauto.js",
			"Resources/Globals.js",
			"Resources/OAuthClient/ApiClient.js",
			"Resources/OAuthClient/ApiConnection.js",
			"Resources/OAuthClient/ReservautoApiClient.js",
			"Resources/OAuthClient/Util.js",
			"Resources/OAuthClient/auth.js",
			"Resources/OAuthClient/clients/AccessCardClient.js",
			"Resources/OAuthClient/clients/BillingClient.js",
			"Resources/OAuthClient/clients/ClientOAuth2.js",
			"Resources/OAuthClient/clients/ClientOAuth2Token.js",
			"Resources/OAuthClient/clients/ProfileClient.js",
			"Resources/OAuthClient/clients/ReceiptClient.js",
			"Resources/OAuthClient/clients/ReservationClient.js",
			"Resources/OAuthClient/clients/VehicleClient.js",
			"Resources/OAuthClient/error/APIError.js",
			"Resources/OAuthClient/error/NetworkError.js",
			"Resources/OAuthClient/flows/CodeFlow.js",
			"Resources/OAuthClient/flows/CredentialsFlow.js",
			"Resources/OAuthClient/flows/JwtBearerFlow.js",
			"Resources/OAuthClient/flows/OwnerFlow.js",
			"Resources/OAuthClient/flows/TokenFlow.js",
			"Resources/OAuthClient/models/BillingTransaction.js",
			"Resources/OAuthClient/models/Common.js",
			"Resources/OAuthClient/models/Receipt.js",
			"Resources/OAuthClient/models/Reservation.js",
			"Resources/OAuthClient/models/Vehicle.js",
			"Resources/OAuthClient/titanium/TiFetch.js",
			"Resources/OAuthClient/titanium/TiHeaders.js",
			"Resources/OAuthClient/titanium/TiRequest.js",
			"Resources/actionbar.js",
			"Resources/alloy/backbone.js",
			"Resources/alloy/constants.js",
			"Resources/alloy/controllers/BaseController.js",
			"Resources/alloy/controllers/DeactivatedPopup.js",
			"Resources/alloy/controllers/Dev.js",
			"Resources/alloy/controllers/FirstUseWindow.js",
			"Resources/alloy/controllers/ListView.js",
			"Resources/alloy/controllers/LoginWebView.js",
			"Resources/alloy/controllers/MainMap.js",
			"Resources/alloy/controllers/MainMap2.js",
			"Resources/alloy/controllers/ParkingMap.js",
			"Resources/alloy/controllers/ParkingZonePopup.js",
			"Resources/alloy/controllers/SearchAddress.js",
			"Resources/alloy/controllers/StationInfo.js",
			"Resources/alloy/controllers/Update.js",
			"Resources/alloy/controllers/ViewSearch.js",
			"Resources/alloy/controllers/WebView.js",
			"Resources/alloy/controllers/flexpass/current-booking-bar.js",
			"Resources/alloy/controllers/flexpass/flexPassInfos.js",
			"Resources/alloy/controllers/flexpass/flexPassList.js",
			"Resources/alloy/controllers/flexpass/flexPassPayment.js",
			"Resources/alloy/controllers/flexpass/flexPassPurchaseDrawer.js",
			"Resources/alloy/controllers/flexpass/flexPassSuccess.js",
			"Resources/alloy/controllers/flexpass/renewal/renew_pass_popup.js",
			"Resources/alloy/controllers/flexpass/tutorial.js",
			"Resources/alloy/controllers/free-floating/free_floating_timer.js",
			"Resources/alloy/controllers/help/RecoverPassword.js",
			"Resources/alloy/controllers/help/contact_us.js",
			"Resources/alloy/controllers/help/legend.js",
			"Resources/alloy/controllers/help/privacy_policy.js",
			"Resources/alloy/controllers/index.js",
			"Resources/alloy/controllers/main-map/api_status_message.js",
			"Resources/alloy/controllers/main-map/bottom_popup_controller.js",
			"Resources/alloy/controllers/menu/MainMenu.js",
			"Resources/alloy/controllers/menu/MenuWindow.js",
			"Resources/alloy/controllers/menu/menuitem.js",
			"Resources/alloy/controllers/profile/AccountStatement.js",
			"Resources/alloy/controllers/profile/AccountStatementDetails.js",
			"Resources/alloy/controllers/profile/InvoiceList.js",
			"Resources/alloy/controllers/profile/Profile.js",
			"Resources/alloy/controllers/profile/ProfileInfo.js",
			"Resources/alloy/controllers/profile/access_card/access_card_view.js",
			"Resources/alloy/controllers/profile/access_card/access_card_views_container.js",
			"Resources/alloy/controllers/profile/access_card/add_access_card.js",
			"Resources/alloy/controllers/profile/address.js",
			"Resources/alloy/controllers/profile/email.js",
			"Resources/alloy/controllers/profile/opus_card.js",
			"Resources/alloy/controllers/profile/password.js",
			"Resources/alloy/controllers/profile/payment/paymentMethod.js",
			"Resources/alloy/controllers/profile/payment/paymentSuccess.js",
			"Resources/alloy/controllers/profile/payment/processingPayment.js",
			"Resources/alloy/controllers/profile/phone.js",
			"Resources/alloy/controllers/profile/preferences.js",
			"Resources/alloy/controllers/rental-restriction/Terms.js",
			"Resources/alloy/controllers/reservation/ReceiptDetails.js",
			"Resources/alloy/controllers/reservation/ReceiptList.js",
			"Resources/alloy/controllers/reservation/ReservationDetails.js",
			"Resources/alloy/controllers/reservation/ReservationList.js",
			"Resources/alloy/controllers/reservation/ReservationModify.js",
			"Resources/alloy/controllers/reservation/reservation_timer.js",
			"Resources/alloy/controllers/test/Config.js",
			"Resources/alloy/controllers/test/Picker.js",
			"Resources/alloy/controllers/ui/CarMemo.js",
			"Resources/alloy/controllers/ui/CurrentView.js",
			"Resources/alloy/controllers/ui/MaskedTextField.js",
			"Resources/alloy/controllers/ui/PurchaseCreditCard.js",
			"Resources/alloy/controllers/ui/PurchaseFuel.js",
			"Resources/alloy/controllers/ui/centered_toast.js",
			"Resources/alloy/controllers/ui/checkbox.js",
			"Resources/alloy/controllers/ui/lsi_details.js",
			"Resources/alloy/controllers/ui/lsr_details.js",
			"Resources/alloy/controllers/ui/map2/BottomDropPoint.js",
			"Resources/alloy/controllers/ui/map2/BottomFreeFloatingVeh.js",
			"Resources/alloy/controllers/ui/map2/BottomStation.js",
			"Resources/alloy/controllers/ui/map2/BottomStationAvailability.js",
			"Resources/alloy/controllers/ui/parking.js",
			"Resources/alloy/controllers/ui/parking_meter_toast.js",
			"Resources/alloy/controllers/ui/parking_meter_usage_start.js",
			"Resources/alloy/controllers/ui/popups/no_available_cars.js",
			"Resources/alloy/styles/DeactivatedPopup.js",
			"Resources/alloy/styles/Dev.js",
			"Resources/alloy/styles/FirstUseWindow.js",
			"Resources/alloy/styles/ListView.js",
			"Resources/alloy/styles/LoginWebView.js",
			"Resources/alloy/styles/MainMap.js",
			"Resources/alloy/styles/MainMap2.js",
			"Resources/alloy/styles/ParkingMap.js",
			"Resources/alloy/styles/ParkingZonePopup.js",
			"Resources/alloy/styles/SearchAddress.js",
			"Resources/alloy/styles/StationInfo.js",
			"Resources/alloy/styles/Update.js",
			"Resources/alloy/styles/ViewSearch.js",
			"Resources/alloy/styles/WebView.js",
			"Resources/alloy/styles/flexpass/current-booking-bar.js",
			"Resources/alloy/styles/flexpass/flexPassInfos.js",
			"Resources/alloy/styles/flexpass/flexPassList.js",
			"Resources/alloy/styles/flexpass/flexPassPayment.js",
			"Resources/alloy/styles/flexpass/flexPassPurchaseDrawer.js",
			"Resources/alloy/styles/flexpass/flexPassSuccess.js",
			"Resources/alloy/styles/flexpass/renewal/renew_pass_popup.js",
			"Resources/alloy/styles/flexpass/tutorial.js",
			"Resources/alloy/styles/free-floating/free_floating_timer.js",
			"Resources/alloy/styles/help/RecoverPassword.js",
			"Resources/alloy/styles/help/contact_us.js",
			"Resources/alloy/styles/help/legend.js",
			"Resources/alloy/styles/help/privacy_policy.js",
			"Resources/alloy/styles/index.js",
			"Resources/alloy/styles/main-map/api_status_message.js",
			"Resources/alloy/styles/main-map/bottom_popup_controller.js",
			"Resources/alloy/styles/menu/MainMenu.js",
			"Resources/alloy/styles/menu/MenuWindow.js",
			"Resources/alloy/styles/menu/menuitem.js",
			"Resources/alloy/styles/profile/AccountStatement.js",
			"Resources/alloy/styles/profile/AccountStatementDetails.js",
			"Resources/alloy/styles/profile/InvoiceList.js",
			"Resources/alloy/styles/profile/Profile.js",
			"Resources/alloy/styles/profile/ProfileInfo.js",
			"Resources/alloy/styles/profile/access_card/access_card_view.js",
			"Resources/alloy/styles/profile/access_card/access_card_views_container.js",
			"Resources/alloy/styles/profile/access_card/add_access_card.js",
			"Resources/alloy/styles/profile/address.js",
			"Resources/alloy/styles/profile/email.js",
			"Resources/alloy/styles/profile/opus_card.js",
			"Resources/alloy/styles/profile/password.js",
			"Resources/alloy/styles/profile/payment/paymentMethod.js",
			"Resources/alloy/styles/profile/payment/paymentSuccess.js",
			"Resources/alloy/styles/profile/payment/processingPayment.js",
			"Resources/alloy/styles/profile/phone.js",
			"Resources/alloy/styles/profile/preferences.js",
			"Resources/alloy/styles/rental-restriction/Terms.js",
			"Resources/alloy/styles/reservation/ReceiptDetails.js",
			"Resources/alloy/styles/reservation/ReceiptList.js",
			"Resources/alloy/styles/reservation/ReservationDetails.js",
			"Resources/alloy/styles/reservation/ReservationList.js",
			"Resources/alloy/styles/reservation/ReservationModify.js",
			"Resources/alloy/styles/reservation/reservation_timer.js",
			"Resources/alloy/styles/test/Config.js",
			"Resources/alloy/styles/test/Picker.js",
			"Resources/alloy/styles/ui/CarMemo.js",
			"Resources/alloy/styles/ui/CurrentView.js",
			"Resources/alloy/styles/ui/MaskedTextField.js",
			"Resources/alloy/styles/ui/PurchaseCreditCard.js",
			"Resources/alloy/styles/ui/PurchaseFuel.js",
			"Resources/alloy/styles/ui/centered_toast.js",
			"Resources/alloy/styles/ui/checkbox.js",
			"Resources/alloy/styles/ui/lsi_details.js",
			"Resources/alloy/styles/ui/lsr_details.js",
			"Resources/alloy/styles/ui/map2/BottomDropPoint.js",
			"Resources/alloy/styles/ui/map2/BottomFreeFloatingVeh.js",
			"Resources/alloy/styles/ui/map2/BottomStation.js",
			"Resources/alloy/styles/ui/map2/BottomStationAvailability.js",
			"Resources/alloy/styles/ui/parking.js",
			"Resources/alloy/styles/ui/parking_meter_toast.js",
			"Resources/alloy/styles/ui/parking_meter_usage_start.js",
			"Resources/alloy/styles/ui/popups/no_available_cars.js",
			"Resources/alloy/sync/localStorage.js",
			"Resources/alloy/sync/properties.js",
			"Resources/alloy/sync/sql.js",
			"Resources/alloy/underscore.js",
			"Resources/alloy/widget.js",
			"Resources/alloy/widgets/be.k0suke.tifab/controllers/widget.js",
			"Resources/alloy/widgets/be.k0suke.tifab/styles/widget.js",
			"Resources/alloy/widgets/com.meltario.bigbutton/controllers/widget.js",
			"Resources/alloy/widgets/com.meltario.bigbutton/styles/widget.js",
			"Resources/alloy/widgets/com.meltario.bottomsheet/controllers/widget.js",
			"Resources/alloy/widgets/com.meltario.bottomsheet/styles/widget.js",
			"Resources/alloy/widgets/com.meltario.boxlayout/controllers/widget.js",
			"Resources/alloy/widgets/com.meltario.boxlayout/styles/widget.js",
			"Resources/alloy/widgets/com.meltario.combobox/controllers/widget.js",
			"Resources/alloy/widgets/com.meltario.combobox/controllers/window.js",
			"Resources/alloy/widgets/com.meltario.combobox/styles/widget.js",
			"Resources/alloy/widgets/com.meltario.combobox/styles/window.js",
			"Resources/alloy/widgets/com.meltario.coordinatorlayout/controllers/widget.js",
			"Resources/alloy/widgets/com.meltario.coordinatorlayout/styles/widget.js",
			"Resources/alloy/widgets/com.meltario.datetimepicker/controllers/widget.js",
			"Resources/alloy/widgets/com.meltario.datetimepicker/controllers/window.js",
			"Resources/alloy/widgets/com.meltario.datetimepicker/styles/widget.js",
			"Resources/alloy/widgets/com.meltario.datetimepicker/styles/window.js",
			"Resources/alloy/widgets/com.meltario.drawer/controllers/widget.js",
			"Resources/alloy/widgets/com.meltario.drawer/styles/widget.js",
			"Resources/alloy/widgets/danielhanold.pickerWidget/controllers/overlay.js",
			"Resources/alloy/widgets/danielhanold.pickerWidget/controllers/pickerView.js",
			"Resources/alloy/widgets/danielhanold.pickerWidget/controllers/widget.js",
			"Resources/alloy/widgets/danielhanold.pickerWidget/styles/overlay.js",
			"Resources/alloy/widgets/danielhanold.pickerWidget/styles/pickerView.js",
			"Resources/alloy/widgets/danielhanold.pickerWidget/styles/widget.js",
			"Resources/alloy/widgets/de.manumaticx.circularprogress/controllers/widget.js",
			"Resources/alloy/widgets/de.manumaticx.circularprogress/styles/widget.js",
			"Resources/alloy/widgets/nl.fokkezb.button/controllers/icon.js",
			"Resources/alloy/widgets/nl.fokkezb.button/controllers/title.js",
			"Resources/alloy/widgets/nl.fokkezb.button/controllers/widget.js",
			"Resources/alloy/widgets/nl.fokkezb.button/styles/icon.js",
			"Resources/alloy/widgets/nl.fokkezb.button/styles/title.js",
			"Resources/alloy/widgets/nl.fokkezb.button/styles/widget.js",
			"Resources/alloy/widgets/nl.fokkezb.loading/controllers/progress.js",
			"Resources/alloy/widgets/nl.fokkezb.loading/controllers/view.js",
			"Resources/alloy/widgets/nl.fokkezb.loading/controllers/widget.js",
			"Resources/alloy/widgets/nl.fokkezb.loading/controllers/window.js",
			"Resources/alloy/widgets/nl.fokkezb.loading/styles/progress.js",
			"Resources/alloy/widgets/nl.fokkezb.loading/styles/view.js",
			"Resources/alloy/widgets/nl.fokkezb.loading/styles/widget.js",
			"Resources/alloy/widgets/nl.fokkezb.loading/styles/window.js",
			"Resources/alloy.js",
			"Resources/analytics.js",
			"Resources/api-services/rental-api.service.js",
			"Resources/app-components-initializer.js",
			"Resources/app-locale/language-settings.js",
			"Resources/classes/FlexPassManager.js",
			"Resources/classes/TaskProgress.js",
			"Resources/classes/accessrightbranch.js",
			"Resources/classes/city-settings/city-setting-manager.js",
			"Resources/classes/city-settings/city-setting-type.js",
			"Resources/classes/city-settings/city.service.js",
			"Resources/classes/city-settings/missing-city-setting-error.js",
			"Resources/classes/citySettings.js",
			"Resources/classes/customer/customer-type.js",
			"Resources/classes/customer.js",
			"Resources/classes/flex-pass/limited-pass-manager.js",
			"Resources/classes/flex-pass/pass-renewal-result.js",
			"Resources/classes/flex-pass/rebate-pass-api.service.js",
			"Resources/classes/label.js",
			"Resources/classes/legend-type.js",
			"Resources/classes/lsi/LSIManager.js",
			"Resources/classes/lsi/LSI_Reservauto.js",
			"Resources/classes/lsi/SnowOperation.js",
			"Resources/classes/lsi/accessory-tire-type.js",
			"Resources/classes/lsi/car-memo.js",
			"Resources/classes/lsi/interfaces.js",
			"Resources/classes/lsi/lsi.js",
			"Resources/classes/lsi/parking-usage-start-result.js",
			"Resources/classes/lsi/show-relocalisation-area-options.js",
			"Resources/classes/main-menu/bottom-panel-mode.js",
			"Resources/classes/main-menu/report-damage-params.js",
			"Resources/classes/map-coordinates.js",
			"Resources/classes/mobile_settings.js",
			"Resources/classes/parking/ParkingMeterZoneManager.js",
			"Resources/classes/parking/parking-type-markers/forbidden-parking-marker.js",
			"Resources/classes/parking/parking-type-markers/free-floating-electric-parking-marker.js",
			"Resources/classes/parking/parking-type-markers/free-floating-parking-marker.js",
			"Resources/classes/parking/parking-type-markers/free-floating-with-stopover-parking-marker.js",
			"Resources/classes/parking/parking-type-markers/free-floating-without-stopover-parking-marker.js",
			"Resources/classes/parking/parking-type-markers/parking-marker-options-initializer.js",
			"Resources/classes/parking/parking-type-markers/parking-marker-options.js",
			"Resources/classes/parking.js",
			"Resources/classes/payment.js",
			"Resources/classes/reservation/api-reservation-list-entry.js",
			"Resources/classes/reservation/booked-vehicle-details.js",
			"Resources/classes/reservation/remote-trip-manager.js",
			"Resources/classes/reservation/reservation-event.js",
			"Resources/classes/reservation/vehicle-state.js",
			"Resources/classes/reservation.js",
			"Resources/classes/searchparams.js",
			"Resources/classes/shared/duration-dto.js",
			"Resources/classes/station-based/SbTripManager.js",
			"Resources/classes/station-based/holiday-restrictions.service.js",
			"Resources/classes/station-based/rental-restriction.js",
			"Resources/classes/station-based/reservation-pending-action.js",
			"Resources/classes/station-based/zones/station-zone.service.js",
			"Resources/com.meltario.coordinatorlayout/bottomsheet.js",
			"Resources/compat/CrossPlatformTabbedBar.js",
			"Resources/controls/activity_indicator.js",
			"Resources/controls/alert_button.js",
			"Resources/controls/branch_picker.js",
			"Resources/controls/city_picker.js",
			"Resources/controls/destination_picker.js",
			"Resources/controls/expected_km_picker.js",
			"Resources/controls/extend_date_picker.js",
			"Resources/controls/fee_type_picker.js",
			"Resources/controls/modify_date_picker.js",
			"Resources/converters/reservation.converter.js",
			"Resources/date-tools.js",
			"Resources/devtools/app-error-tracker.js",
			"Resources/external-apps-navigator.js",
			"Resources/geo/Bounds.js",
			"Resources/geo/geolocation-adapter.js",
			"Resources/include/JsonManager.js",
			"Resources/include/PermissionsManager.js",
			"Resources/include/SecurePropertiesAndroid.js",
			"Resources/include/SecurePropertiesIOS.js",
			"Resources/include/branch-access-key.js",
			"Resources/include/branch_access_functions.js",
			"Resources/include/meltario.js",
			"Resources/include/meltario_functions.js",
			"Resources/include/date_time_functions.js",
			"Resources/include/error/NetworkError.js",
			"Resources/include/error/ReservationDeniedError.js",
			"Resources/include/error/UserCancelledActionError.js",
			"Resources/include/error/UserVisibleError.js",
			"Resources/include/http-client-promise.js",
			"Resources/include/icon.js",
			"Resources/include/labels_functions.js",
			"Resources/include/login_functions.js",
			"Resources/include/session-http-client.js",
			"Resources/include/units-converters.js",
			"Resources/libphonenumber.js",
			"Resources/maintenance/app-updates.service.js",
			"Resources/maintenance/front-office-status.service.js",
			"Resources/maintenance/status-display-info.js",
			"Resources/nl.fokkezb.button/styles.js",
			"Resources/node_modules/@servie/events/dist/index.js",
			"Resources/node_modules/@servie/events/dist/index.spec.js",
			"Resources/node_modules/@titanium/querystring/formats.js",
			"Resources/node_modules/@titanium/querystring/index.js",
			"Resources/node_modules/@titanium/querystring/parse.js",
			"Resources/node_modules/@titanium/querystring/stringify.js",
			"Resources/node_modules/@titanium/querystring/utils.js",
			"Resources/node_modules/@ungap/url-search-params/index.js",
			"Resources/node_modules/aes-js/index.js",
			"Resources/node_modules/async-lock/index.js",
			"Resources/node_modules/async-lock/lib/index.js",
			"Resources/node_modules/await-lock/build/AwaitLock.js",
			"Resources/node_modules/await-lock/build/__tests__/AwaitLock-test.js",
			"Resources/node_modules/byte-length/dist/index.js",
			"Resources/node_modules/eventemitter3/index.js",
			"Resources/node_modules/formdata-polyfill/index.js",
			"Resources/node_modules/hi-base64/build/base64.min.js",
			"Resources/node_modules/hi-base64/tests/node-test.js",
			"Resources/node_modules/js-sha256/build/sha256.min.js",
			"Resources/node_modules/js-sha256/src/sha256.js",
			"Resources/node_modules/make-error/dist/make-error.js",
			"Resources/node_modules/make-error-cause/dist/index.js",
			"Resources/node_modules/make-error-cause/dist/index.spec.js",
			"Resources/node_modules/mobx/lib/mobx.js",
			"Resources/node_modules/popsicle/dist/browser.js",
			"Resources/node_modules/popsicle/dist/common.js",
			"Resources/node_modules/popsicle/dist/index.js",
			"Resources/node_modules/popsicle/dist/index.spec.js",
			"Resources/node_modules/popsicle/dist/node.js",
			"Resources/node_modules/popsicle-content-encoding/dist/index.js",
			"Resources/node_modules/popsicle-content-encoding/dist/index.spec.js",
			"Resources/node_modules/popsicle-cookie-jar/dist/index.js",
			"Resources/node_modules/popsicle-cookie-jar/dist/index.spec.js",
			"Resources/node_modules/popsicle-redirects/dist/index.js",
			"Resources/node_modules/popsicle-redirects/dist/index.spec.js",
			"Resources/node_modules/popsicle-transport-http/dist/index.js",
			"Resources/node_modules/popsicle-transport-http/dist/index.spec.js",
			"Resources/node_modules/popsicle-transport-xhr/dist/index.js",
			"Resources/node_modules/popsicle-transport-xhr/dist/index.spec.js",
			"Resources/node_modules/popsicle-user-agent/dist/index.js",
			"Resources/node_modules/popsicle-user-agent/dist/index.spec.js",
			"Resources/node_modules/psl/dist/psl.js",
			"Resources/node_modules/psl/dist/psl.min.js",
			"Resources/node_modules/servie/dist/browser.js",
			"Resources/node_modules/servie/dist/common.js",
			"Resources/node_modules/servie/dist/headers.js",
			"Resources/node_modules/servie/dist/index.js",
			"Resources/node_modules/servie/dist/index.spec.js",
			"Resources/node_modules/servie/dist/node.js",
			"Resources/node_modules/servie/dist/node.spec.js",
			"Resources/node_modules/servie/dist/signal.js",
			"Resources/node_modules/throwback/dist/index.js",
			"Resources/node_modules/throwback/dist/index.spec.js",
			"Resources/node_modules/url-polyfill/index.js",
			"Resources/node_modules/url-polyfill/util.js",
			"Resources/properties/colors.js",
			"Resources/properties/flags.js",
			"Resources/properties/image-path.js",
			"Resources/properties/url-builders.js",
			"Resources/reaction/reservation_lsi.js",
			"Resources/reaction/reservation_lsr.js",
			"Resources/services/AndroidService.js",
			"Resources/services/AndroidServiceEntryPoint.js",
			"Resources/status_refresher.js",
			"Resources/stores/AppStore.js",
			"Resources/ui/RetryView.js",
			"Resources/ui/SimpleAlertDialog.js",
			"Resources/ui/cardview.js",
			"Resources/ui/common/event-properties.js",
			"Resources/ui/common/html-text-parser.js",
			"Resources/ui/common/important-notice-view-builder.js",
			"Resources/ui/common/important-notice-views.js",
			"Resources/ui/common/layout-margins.js",
			"Resources/ui/common/popup.js",
			"Resources/ui/common/popup_v2.js",
			"Resources/ui/controller-path.js",
			"Resources/ui/iconimage.js",
			"Resources/ui/lsi/booking_popup.js",
			"Resources/ui/lsi/license-plate-validation.dialog.js",
			"Resources/ui/lsi/lsi_details_view.js",
			"Resources/ui/lsi/memo_popup.js",
			"Resources/ui/map/IMarkerManager.js",
			"Resources/ui/map/RouteManager.js",
			"Resources/ui/map/SmartMarkerManager.js",
			"Resources/ui/map/basic-marker.js",
			"Resources/ui/map/current-booking-station-marker.js",
			"Resources/ui/map/dumbmarkermanager.js",
			"Resources/ui/map/jsmapmarkergroup.js",
			"Resources/ui/map/layers/IMapLayer.js",
			"Resources/ui/map/layers/Parkings.js",
			"Resources/ui/map/layers/SnowParkings.js",
			"Resources/ui/map/layers/car_availability.js",
			"Resources/ui/map/layers/charging_stations.js",
			"Resources/ui/map/layers/current-reservation.layer.js",
			"Resources/ui/map/layers/lsi.js",
			"Resources/ui/map/layers/station_zones.layer.js",
			"Resources/ui/map/layers/stations.js",
			"Resources/ui/map/lsi_zones.js",
			"Resources/ui/map/lsimarkermanager.js",
			"Resources/ui/map/map_view.js",
			"Resources/ui/map/map_view_generic.js",
			"Resources/ui/map/marker-type.js",
			"Resources/ui/map/marker_click_event.js",
			"Resources/ui/popup_view.js",
			"Resources/ui/reservation/add_reservation_view.js",
			"Resources/ui/reservation/consultation_view.js",
			"Resources/ui/reservation/extend_reservation_view.js",
			"Resources/ui/reservation/main_desc_view.js",
			"Resources/ui/reservation/modify_reservation_view.js",
			"Resources/ui/reservation/reservation_popup.js",
			"Resources/ui/underlinelabel.js",
			"Resources/ui.js",
			"Resources/validators/view-search/message-display-method.js",
			"Resources/validators/view-search/view-search-field-validation-result.js",
			"Resources/validators/view-search/view-search-validation-error.js",
			"Resources/validators/view-search/view-search.validator.js",
			"Resources/hyperloop/hyperloop.bootstrap.js",
			"Resources/ti.playservices/ti.playservices.bootstrap.js",
			"Resources/_app_props_.json",
			"Resources/ti.internal/bootstrap.json"
		)
	);

	/**
	 * Public no-argument constructor that gets the native library in place. Binding.getKey is
	 * reached only through getAssetStream, which the instance methods call after an object exists,
	 * so the load here comes before the first key request made by this class.
	 */
	public AssetCryptImpl() {
		try {
			// The name is given without the "lib" prefix or ".so" suffix, because
			// System.loadLibrary maps it to the platform's library file name itself.
			System.loadLibrary("ti.cloak");
		} catch (Exception e) {
			// An Exception caught here is only logged, and the constructor then returns normally.
			// The object is still created and handed to the caller.
			Log.e(TAG, "Could not load 'ti.cloak' library");
		}
	}

	/**
	 * Returns a stream that decrypts lazily: ciphertext is read from the ".bin" asset and
	 * decrypted only as the caller reads. The caller owns the stream and must close it, which also
	 * closes the underlying asset stream. The result is null for a name that is not in the list,
	 * and for any Exception during cipher setup or opening. Errors that arise while decrypting
	 * later reach the caller through its own read calls.
	 */
	public InputStream openAsset(String path) {
		// Delegates directly, so openAsset and readAsset share one lookup and open path and cannot
		// disagree on which names are allowed.
		return getAssetStream(path);
	}

	/**
	 * Reads the whole decrypted asset into memory and returns it as a String. The result is null
	 * when the name is unlisted or when opening or reading fails. An asset that decrypts to zero
	 * bytes gives an empty string, not null, so callers can tell the two cases apart.
	 */
	public String readAsset(String path) {
		// getAssetBytes already catches and logs its own failures, so nothing here needs a try
		// block. The only failure signal is a null return.
		byte[] bytes = getAssetBytes(path);
		// A null check is needed because null stands for every failure case. Passing null to the
		// String constructor would throw a NullPointerException instead.
		if (bytes != null) {
			// Every asset is decoded as UTF-8, whether it is a ".js" or a ".json" name. Byte
			// sequences that are not valid UTF-8 are replaced with the replacement character
			// rather than raising an error.
			return new String(bytes, StandardCharsets.UTF_8);
		}
		// Reached when the bytes are null, so the caller gets null in the same cases as
		// getAssetBytes.
		return null;
	}

	/**
	 * Returns the same mutable list instance that getAssetStream checks, not a copy. Anything a
	 * caller adds to or removes from it changes which names can be opened from then on. The
	 * returned names are the logical ones without ".bin", which are the form openAsset and
	 * readAsset expect.
	 */
	public Collection<String> getAssetPaths() {
		// The list is static, so every instance returns the same collection.
		return assets;
	}

	/**
	 * Turns a logical asset name into a decrypting stream in four steps: check the allow-list, add
	 * the ".bin" suffix, build an AES cipher, then open the stored file and wrap it. The return
	 * value is null when the name is unlisted, or when an Exception is caught during setup or
	 * opening.
	 */
	private static InputStream getAssetStream(String path) {
		// The name is rejected before any cipher or file work, and no log line is written for it.
		// Because the list holds only names without ".bin", passing the stored name itself, such
		// as "Resources/app.js.bin", is also rejected here.
		if (!assets.contains(path)) {
			// A plain null with no message is returned for unknown names, so callers cannot tell a
			// missing name from a decryption failure by the result alone.
			return null;
		}
		// For any name that passed the list check this condition is true, since no listed entry
		// ends in ".bin". For example, "Resources/_app_props_.json" becomes
		// "Resources/_app_props_.json.bin".
		if (!path.endsWith(BIN_EXT)) {
			// The parameter is reassigned here, so the log line in the catch below shows the
			// ".bin" form of the name.
			path = path + BIN_EXT;
		}
		// A single catch covers cipher lookup, key retrieval, cipher init and opening the asset.
		// Any failure among them gives the same log-and-null outcome.
		try {
			// A fresh Cipher is created on every call because a Cipher keeps per-message state
			// such as the CBC chaining block and the padding buffer. Each returned stream
			// therefore needs its own instance, and sharing one across streams, or across threads
			// reading at once, would mix their states. PKCS5Padding means the stored ciphertext
			// length is a multiple of 16 bytes, and the padding is removed from the plaintext at
			// the end of the stream.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The key bytes from Binding.getKey(salt) must be 16, 24 or 32 bytes long for AES, or
			// init throws InvalidKeyException. The IV for CBC must be exactly one 16-byte block.
			// The salt array has 16 entries, which meets that size, and it is reused as-is as the
			// IV for every asset.
			cipher.init(
				Cipher.DECRYPT_MODE,
				new SecretKeySpec(Binding.getKey(salt), "AES"),
				new IvParameterSpec(salt));
			// The asset is opened only after the cipher is fully set up. A failure in cipher or
			// key setup therefore never leaves an opened asset stream behind.
			AssetManager assetManager = KrollAssetHelper.getAssetManager();
			// AssetManager.open throws an IOException when no ".bin" file exists under that name.
			// In that case a listed name with a missing stored file ends in the catch below and
			// returns null.
			InputStream inputStream = assetManager.open(path);
			// CipherInputStream decrypts block by block as bytes are pulled, and finishes the
			// cipher only at end of input, which is when the padding is checked and removed. Bad
			// ciphertext therefore shows up during reads, not here, so a non-null return does not
			// by itself prove the content will decrypt.
			return new CipherInputStream(inputStream, cipher);
		} catch (Exception e) {
			// The path logged here is the rewritten ".bin" name, which is the file that was
			// actually opened.
			Log.e(TAG, "Could not decrypt '" + path + "'");
			// Only the exception's class and message are logged, without a stack trace.
			Log.e(TAG, e.toString());
		}
		// Reached only after the catch has logged a failure, because every successful path has
		// already returned the stream.
		return null;
	}

	/**
	 * Drains the decrypting stream into a byte array for readAsset. The return value is null when
	 * getAssetStream returned null, or when an Exception is thrown while reading. A read failure
	 * here includes a padding or block error that CipherInputStream reports at the end of the
	 * data.
	 */
	private static byte[] getAssetBytes(String path) {
		// The try covers the read loop, which is where decryption actually happens, unlike the try
		// in getAssetStream, which only covers opening.
		try {
			// Unlisted names and failed opens both arrive here as null. getAssetStream has already
			// logged the failed opens, so no second message is written for them.
			InputStream inputStream = getAssetStream(path);
			// A null stream skips straight to the final return null without entering the catch.
			if (inputStream != null) {
				// KrollAssetHelper.readInputStream pulls the whole stream into memory, so the full
				// plaintext of the asset is buffered at once. Any decryption error raised by the
				// stream during this read lands in the catch below.
				ByteArrayOutputStream outputStream = KrollAssetHelper.readInputStream(inputStream);
				// toByteArray returns a copy sized exactly to the bytes written. An empty asset
				// therefore yields a zero-length array rather than null.
				return outputStream.toByteArray();
			}
		} catch (Exception e) {
			// Unlike the message in getAssetStream, the name logged here is the caller's original
			// name without ".bin", because this method never reassigns path.
			Log.e(TAG, "Could not decrypt '" + path + "'");
			// As in getAssetStream, only the class and message of the exception are logged.
			Log.e(TAG, e.toString());
		}
		// Reached when the stream was null or reading threw. Together with readAsset, this makes
		// null the single failure signal for text reads.
		return null;
	}
}
