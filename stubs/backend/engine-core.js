// Stand-in for the forecast engine script that the app downloads (GET
// https://stridely.example/engine/engine-core.js) and runs in its JS engine. Plain ES5 plus Promise.
//
// The app drives it by jobs:
//   __wlStart(job, kind, inputJsonText)  kind "forecast" | "summary";
//                                        input {points:[[lat,lon,ele?]], start: ISO, pace: km/h, stops, sport}
//   __wlPoll(job)                        JSON text {done, requests:[{code,url}], result, error};
//                                        until done, each poll lists the requests not yet handed out
//   __wlSettle(code, status, body)       the answer to one request (status -1: transport error)
// It fetches the hourly weather along the route from the weather service and works out, per segment,
// the weather at the runner's ETA, what it costs at the planned pace, the best start within three
// hours either side, and a verdict. Metric units: km, km/h, degrees C, mm.

var WEATHER = "https://stridely.example/weather";
var HOUR = 3600000;
var HORIZON = 10 * 24 * HOUR;      // the forecast opens ten days before the start
var SHIFT = 3 * HOUR;              // best start searched within three hours either side
var jobs = {};
var requests = {};
var nextCode = 1;

function fetchText(job, url) {
  return new Promise(function (resolve, reject) {
    var code = nextCode++;
    requests[code] = { resolve: resolve, reject: reject };
    job.queue.push({ code: code, url: url });
  });
}

function fetchJson(job, url) {
  return fetchText(job, url).then(function (r) {
    if (r.status < 200 || r.status > 299) throw new Error("weather service answered " + r.status);
    return JSON.parse(r.body);
  });
}

function __wlSettle(code, status, body) {
  var r = requests[code];
  if (!r) return;
  delete requests[code];
  if (status < 0) r.reject(new Error(body || "network"));
  else r.resolve({ status: status, body: body });
}

function __wlStart(job, kind, inputText) {
  var j = { queue: [], done: false, result: null, error: null };
  jobs[job] = j;
  var input = JSON.parse(inputText);
  var work;
  try {
    work = kind === "summary" ? summary(j, input) : forecast(j, input);
  } catch (e) {
    work = Promise.reject(e);
  }
  work.then(function (result) {
    j.result = result;
    j.done = true;
  }, function (e) {
    j.error = String(e && e.message ? e.message : e);
    j.done = true;
  });
}

function __wlPoll(job) {
  var j = jobs[job];
  if (!j) return JSON.stringify({ done: true, requests: [], result: null, error: "no such job" });
  var out = { done: j.done, requests: j.queue, result: j.result, error: j.error };
  j.queue = [];
  if (j.done) delete jobs[job];
  return JSON.stringify(out);
}

// -- Geometry -----------------------------------------------------------------

function rad(d) { return d * Math.PI / 180; }

function distKm(a, b) {
  var dLat = rad(b[0] - a[0]), dLon = rad(b[1] - a[1]);
  var h = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
    Math.cos(rad(a[0])) * Math.cos(rad(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
  return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
}

function bearing(a, b) {
  var y = Math.sin(rad(b[1] - a[1])) * Math.cos(rad(b[0]));
  var x = Math.cos(rad(a[0])) * Math.sin(rad(b[0])) - Math.sin(rad(a[0])) * Math.cos(rad(b[0])) * Math.cos(rad(b[1] - a[1]));
  return (Math.atan2(y, x) * 180 / Math.PI + 360) % 360;
}

// The point at km along the route (cum holds the km at each point).
function pointAt(points, cum, km) {
  for (var i = 1; i < points.length; i++) {
    if (cum[i] >= km) {
      var span = cum[i] - cum[i - 1];
      var f = span > 0 ? (km - cum[i - 1]) / span : 0;
      return [points[i - 1][0] + (points[i][0] - points[i - 1][0]) * f,
              points[i - 1][1] + (points[i][1] - points[i - 1][1]) * f];
    }
  }
  return [points[points.length - 1][0], points[points.length - 1][1]];
}

// The route cut into up to 40 segments of equal length, each with its middle and bearing.
function segments(points) {
  if (!points || points.length < 2) throw new Error("the route needs two points");
  var cum = [0];
  for (var i = 1; i < points.length; i++) cum.push(cum[i - 1] + distKm(points[i - 1], points[i]));
  var total = cum[cum.length - 1];
  if (!(total > 0)) throw new Error("the route has no length");
  var n = Math.max(1, Math.min(40, Math.ceil(total)));
  var out = [];
  for (var s = 0; s < n; s++) {
    var from = total * s / n, to = total * (s + 1) / n;
    var a = pointAt(points, cum, from), b = pointAt(points, cum, to), m = pointAt(points, cum, (from + to) / 2);
    out.push({ fromKm: from, toKm: to, lat: m[0], lon: m[1], bearing: bearing(a, b) });
  }
  return { total: total, segs: out };
}

function cellKey(lat, lon) { return (Math.round(lat * 4) / 4).toFixed(2) + "," + (Math.round(lon * 4) / 4).toFixed(2); }

// -- Weather --------------------------------------------------------------------

// The hourly weather of every cell the route crosses, from one hour before `from` to `to`.
function loadWeather(job, segs, from, to) {
  var cells = {}, keys = [];
  for (var i = 0; i < segs.length; i++) {
    var k = cellKey(segs[i].lat, segs[i].lon);
    if (!cells[k]) { cells[k] = true; keys.push(k); }
  }
  var start = Math.floor(from / HOUR) * HOUR - HOUR;
  var hours = Math.ceil((to - start) / HOUR) + 2;
  return Promise.all(keys.map(function (k) {
    var ll = k.split(",");
    return fetchJson(job, WEATHER + "/hourly?lat=" + ll[0] + "&lon=" + ll[1] + "&from=" + start + "&hours=" + hours);
  })).then(function (answers) {
    var byCell = {};
    for (var i = 0; i < keys.length; i++) byCell[keys[i]] = answers[i].hours;
    return byCell;
  });
}

// The weather at time t, linearly between the hours either side; null outside the hours held.
function weatherAt(hours, t) {
  for (var i = 1; i < hours.length; i++) {
    if (hours[i].t >= t && hours[i - 1].t <= t) {
      var a = hours[i - 1], b = hours[i], f = (t - a.t) / (b.t - a.t);
      var mix = function (k) { return a[k] + (b[k] - a[k]) * f; };
      // Wind direction mixes by its shorter way round.
      var d = ((b.dir - a.dir + 540) % 360) - 180;
      return { temp: mix("temp"), dew: mix("dew"), wind: mix("wind"), gust: mix("gust"),
               dir: (a.dir + d * f + 360) % 360, precip: mix("precip"), pop: mix("pop") };
    }
  }
  return null;
}

function vapour(dew) { return 6.105 * Math.exp(17.27 * dew / (237.7 + dew)); }

// Apparent temperature (Steadman, shade) and the simplified WBGT (Australian Bureau of Meteorology).
function feelsLike(temp, dew, windKmh) { return temp + 0.33 * vapour(dew) - 0.70 * (windKmh / 3.6) - 4.0; }
function wbgtOf(temp, dew) { return 0.567 * temp + 0.393 * vapour(dew) + 3.94; }

function heatOf(wbgt) {
  if (wbgt >= 27.8) return "extreme";
  if (wbgt >= 22.8) return "high";
  if (wbgt >= 18.3) return "moderate";
  return "low";
}

function hardOf(cost) {
  if (cost >= 0.06) return "veryhard";
  if (cost >= 0.03) return "hard";
  if (cost >= 0.01) return "slower";
  return "ideal";
}

// What the weather costs as a share of the time: heat above a WBGT of 12, the wind along the way
// (a headwind costs, a tailwind gives back half as much) and heavy rain.
function costOf(wbgt, head, precip) {
  var heat = Math.max(0, wbgt - 12) * 0.0035 + Math.max(0, wbgt - 20) * 0.004;
  var wind = head >= 0 ? 0.00012 * head * head : -0.00006 * head * head;
  var rain = precip >= 1 ? 0.005 : 0;
  return Math.max(-0.03, heat + wind + rain);
}

// The route run from `start`: each segment's weather at the runner's ETA, and the totals.
function analyse(route, byCell, start, pace, stopsMin) {
  var runMs = route.total / pace * HOUR;
  var stopMs = (stopsMin || 0) * 60000;
  var segs = [], complete = true;
  var t = { costSec: 0, head: 0, speed: 0, rain: 0, firstRainKm: null, maxGust: 0, maxGustKm: 0, maxSide: 0,
            minT: null, maxT: null, minFeels: null, maxFeels: null, maxFeelsKm: null, maxWbgt: null, maxDew: null,
            pop: 0, shares: { head: 0, tail: 0, cross: 0, calm: 0 } };
  for (var i = 0; i < route.segs.length; i++) {
    var s = route.segs[i];
    var mid = (s.fromKm + s.toKm) / 2;
    var eta = Math.round(start + mid / route.total * (runMs + stopMs));
    var w = weatherAt(byCell[cellKey(s.lat, s.lon)] || [], eta);
    if (!w) { complete = false; continue; }
    // The wind blows from w.dir; along the way it is head-on when it blows from the bearing ahead.
    var rel = rad(w.dir - s.bearing);
    var head = w.wind * Math.cos(rel), side = Math.abs(w.wind * Math.sin(rel));
    var effect = head > 5 ? "head" : head < -5 ? "tail" : side > 10 ? "cross" : "calm";
    var feels = feelsLike(w.temp, w.dew, w.wind);
    var wbgt = wbgtOf(w.temp, w.dew);
    var cost = costOf(wbgt, head, w.precip);
    var km = s.toKm - s.fromKm;
    var secs = km / pace * 3600;
    var rainMm = w.precip * secs / 3600;
    segs.push({ fromKm: r2(s.fromKm), toKm: r2(s.toKm), lat: r5(s.lat), lon: r5(s.lon), bearing: r1(s.bearing), eta: eta,
                head: r1(head), effect: effect, speed: r1(w.wind), from: r1(w.dir), gust: r1(w.gust), temp: r1(w.temp),
                precip: r2(w.precip), side: r1(side), feels: r1(feels), wbgt: r1(wbgt), heat: heatOf(wbgt), dew: r1(w.dew),
                cost: r4(cost), pop: Math.round(w.pop), hard: hardOf(cost) });
    t.costSec += cost * secs;
    t.head += head * km;
    t.speed += w.wind * km;
    t.rain += rainMm;
    if (t.firstRainKm === null && w.precip >= 0.2) t.firstRainKm = r2(s.fromKm);
    if (w.gust > t.maxGust) { t.maxGust = w.gust; t.maxGustKm = mid; }
    t.maxSide = Math.max(t.maxSide, side);
    t.minT = t.minT === null ? w.temp : Math.min(t.minT, w.temp);
    t.maxT = t.maxT === null ? w.temp : Math.max(t.maxT, w.temp);
    t.minFeels = t.minFeels === null ? feels : Math.min(t.minFeels, feels);
    if (t.maxFeels === null || feels > t.maxFeels) { t.maxFeels = feels; t.maxFeelsKm = mid; }
    t.maxWbgt = t.maxWbgt === null ? wbgt : Math.max(t.maxWbgt, wbgt);
    t.maxDew = t.maxDew === null ? w.dew : Math.max(t.maxDew, w.dew);
    t.pop = Math.max(t.pop, w.pop);
    t.shares[effect] += km;
  }
  if (!segs.length) return null;
  var covered = 0;
  for (var k in t.shares) covered += t.shares[k];
  var shares = {};
  for (var k2 in t.shares) shares[k2] = r2(t.shares[k2] / covered);
  return {
    avgHead: r1(t.head / covered), avgSpeed: r1(t.speed / covered), maxGust: r1(t.maxGust), maxGustKm: r2(t.maxGustKm),
    maxSide: r1(t.maxSide), rain: r1(t.rain), firstRainKm: t.firstRainKm, minT: r1(t.minT), maxT: r1(t.maxT),
    minFeels: r1(t.minFeels), maxFeels: r1(t.maxFeels), maxFeelsKm: r2(t.maxFeelsKm), shares: shares, complete: complete,
    heat: heatOf(t.maxWbgt), maxWbgt: r1(t.maxWbgt), maxDew: r1(t.maxDew), rainChance: Math.round(t.pop),
    costSec: Math.round(t.costSec), cost: r4(t.costSec / (runMs / 1000)), segs: segs,
    finish: Math.round(start + runMs + stopMs)
  };
}

function r1(x) { return x === null ? null : Math.round(x * 10) / 10; }
function r2(x) { return x === null ? null : Math.round(x * 100) / 100; }
function r4(x) { return x === null ? null : Math.round(x * 10000) / 10000; }
function r5(x) { return Math.round(x * 100000) / 100000; }

function minutes(sec) {
  var m = Math.round(Math.abs(sec) / 60);
  return m < 1 ? "under a minute" : m === 1 ? "1 min" : m + " min";
}

function clock(ms, lon) {
  // The local solar time of the start point, near enough for naming a start.
  var d = new Date(ms + Math.round(lon / 15) * HOUR);
  var h = d.getUTCHours(), m = d.getUTCMinutes();
  return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m;
}

function verdictOf(a) {
  var rating = "good";
  if (a.cost >= 0.03 || a.maxGust >= 55 || a.rain >= 5 || a.heat === "extreme") rating = "tough";
  else if (a.cost >= 0.01 || a.maxGust >= 40 || a.rain >= 1 || a.heat === "high") rating = "fair";
  var why = [], plus = [];
  if (a.heat === "high" || a.heat === "extreme") why.push("Heat: it feels like " + Math.round(a.maxFeels) + "\u00b0 at " + a.maxFeelsKm.toFixed(1) + " km");
  else if (a.heat === "moderate") why.push("Warm and humid: dew point " + Math.round(a.maxDew) + "\u00b0");
  if (a.avgHead > 5) why.push("Headwind of " + Math.round(a.avgHead) + " km/h on average");
  if (a.maxGust >= 40) why.push("Gusts up to " + Math.round(a.maxGust) + " km/h");
  if (a.rain >= 1) why.push("Rain, " + a.rain.toFixed(1) + " mm from " + (a.firstRainKm || 0).toFixed(1) + " km");
  if (a.avgHead < -5) plus.push("Tailwind of " + Math.round(-a.avgHead) + " km/h on average");
  if (a.heat === "low") plus.push("Cool enough to run well");
  if (a.rain < 0.2) plus.push("Dry");
  if (!why.length) why.push(rating === "good" ? "Little wind and no heat to speak of" : "Some weather along the way");
  var lean = a.shares.head > 0.5 ? "head" : a.shares.tail > 0.5 ? "tail" : "mixed";
  return { rating: rating, why: why.join(" \u00b7 "), plus: plus.join(" \u00b7 "),
           side: a.maxSide, effort: r1(a.cost * 100), lean: lean, costSec: a.costSec };
}

function forecast(job, input) {
  var route = segments(input.points);
  var start = Date.parse(input.start);
  if (isNaN(start)) throw new Error("no start time");
  var pace = input.pace > 0 ? input.pace : 10;
  var runMs = route.total / pace * HOUR + (input.stops || 0) * 60000;
  var now = Date.now();
  if (start - now > HORIZON) {
    var opens = start - HORIZON;
    return Promise.resolve({ opensAt: opens, start: start, finish: Math.round(start + runMs),
      describe: "The forecast opens ten days before the start.", verdict: null, analysis: null });
  }
  return loadWeather(job, route.segs, start - SHIFT, start + runMs + SHIFT).then(function (byCell) {
    var a = analyse(route, byCell, start, pace, input.stops);
    if (!a) throw new Error("no weather for this time");
    // The best start: every half hour within three hours either side, the one that costs least.
    var best = { start: start, costSec: a.costSec, finish: a.finish };
    for (var shift = -SHIFT; shift <= SHIFT; shift += HOUR / 2) {
      if (shift === 0) continue;
      var at = start + shift;
      var b = analyse(route, byCell, at, pace, input.stops);
      if (b && b.complete && b.costSec < best.costSec - 30) best = { start: at, costSec: b.costSec, finish: b.finish };
    }
    var verdict = verdictOf(a);
    var finish = a.finish;
    delete a.finish;
    if (input.segs === false) delete a.segs;
    var lon = route.segs[0].lon;
    var describe = "Costs " + minutes(a.costSec) + (a.costSec < 0 ? " less" : "") + " at your pace";
    if (best.start !== start) describe += "; starting at " + clock(best.start, lon) + " saves " + minutes(a.costSec - best.costSec);
    return { opensAt: null, start: start, finish: finish, describe: describe + ".", verdict: verdict, analysis: a,
             best: { start: best.start, finish: best.finish, costSec: best.costSec } };
  });
}

// The day in brief. Before the forecast opens it rests on the weather service's normals for the
// start point, month and hour.
function summary(job, input) {
  var route = segments(input.points);
  var start = Date.parse(input.start);
  if (isNaN(start)) throw new Error("no start time");
  var pace = input.pace > 0 ? input.pace : 10;
  if (start - Date.now() > HORIZON) {
    var s = route.segs[0];
    return fetchJson(job, WEATHER + "/normals?lat=" + s.lat.toFixed(2) + "&lon=" + s.lon.toFixed(2) + "&at=" + start)
      .then(function (n) {
        var wbgt = wbgtOf(n.temp, n.dew);
        var cost = costOf(wbgt, 0, n.precip);
        var rating = cost >= 0.03 ? "tough" : cost >= 0.01 || n.wind >= 30 ? "fair" : "good";
        return { rating: rating, effort: r1(cost * 100), shares: { calm: 1 }, wet: r1(n.precip * route.total / pace),
                 high: r1(n.high), low: r1(n.low) };
      });
  }
  return forecast(job, input).then(function (f) {
    var a = f.analysis;
    return { rating: f.verdict.rating, effort: f.verdict.effort, shares: a.shares, wet: a.rain, high: a.maxT, low: a.minT };
  });
}
