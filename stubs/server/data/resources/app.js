// PARE stub pages: fills the form from saved values and talks to the app through window.native
// (AssessmentsActivity.JsBridge / TimesheetActivity.TimesheetJsBridge). Outside the app a stand-in
// bridge logs to the console, so the pages also open in a browser.
(function () {
  var bridge = window.native || {
    getInitialValues: function () { return '{}'; },
    saveUpdatedValues: function (v) { console.log('saveUpdatedValues ' + v); },
    discardChanges: function () { location.reload(); },
    log: function (m) { console.log(m); }
  };
  // The app runs $('#discard-button').on('click', ...) after load: a tiny stand-in for jQuery.
  window.$ = window.$ || function (sel) {
    var els = typeof sel === 'string' ? document.querySelectorAll(sel) : [sel];
    return { on: function (ev, fn) {
      for (var i = 0; i < els.length; i++) els[i].addEventListener(ev, function (e) { if (fn.call(this, e) === false) e.preventDefault(); });
      return this;
    } };
  };
  function parse(s) { try { return JSON.parse(s || '{}') || {}; } catch (e) { return {}; } }
  function fields() { return document.querySelectorAll('form.pare-form [name]'); }
  function collect() {
    var v = {}, f = fields();
    for (var i = 0; i < f.length; i++) v[f[i].name] = f[i].type === 'checkbox' ? f[i].checked : f[i].value;
    return v;
  }
  function fill(v) {
    var f = fields();
    for (var i = 0; i < f.length; i++) if (f[i].name in v) {
      if (f[i].type === 'checkbox') f[i].checked = !!v[f[i].name]; else f[i].value = v[f[i].name];
    }
  }
  document.addEventListener('DOMContentLoaded', function () {
    // server-saved values first, then values kept on the device, then unsaved edits
    fill(window.savedValues || {});
    fill(parse(bridge.getInitialValues()));
    if (bridge.getTempValues) fill(parse(bridge.getTempValues()));
    var form = document.querySelector('form.pare-form');
    if (!form) return;
    form.addEventListener('change', function () {
      if (bridge.saveTempValues) bridge.saveTempValues(JSON.stringify(collect()));
    });
    form.addEventListener('submit', function (e) {
      e.preventDefault();
      bridge.saveUpdatedValues(JSON.stringify(collect()));
      bridge.log('values saved');
    });
  });
})();
