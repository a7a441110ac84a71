// Stands in for the fixed outside hosts the app calls (see README / issue 3):
//   api.aladhan.com             /v1/calendarByCity, /v1/calendar (prayer times of a month, via adhan)
//   raw.githubusercontent.com   /example-owner/quranjson/master/source/surah/surah_N.json (via quran-json)
//   wallpapers.example          /api/wallpaper/ramadan_wallpaper.php and the image files it lists
// Usage: node server.js <folder holding server.p12>   (http on 127.0.0.1:80, https on 127.0.0.1:443)
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const adhan = require('adhan');
const { Country, State, City } = require('country-state-city');

const norm = (s) => String(s || '').normalize('NFD').replace(/[\u0300-\u036f]/g, '').toLowerCase().replace(/[^a-z0-9]/g, '');

// ---- places ----
// ISO long forms a country picker may send where country-state-city has the short name.
const COUNTRY_ALIASES = { korearepublicof: 'KR', koreademocraticpeoplesrepublicof: 'KP' };

function findCountry(name) {
  const q = norm(name);
  const all = Country.getAllCountries();
  const exact = all.find((c) => norm(c.name) === q || norm(c.isoCode) === q);
  if (exact) return exact;
  if (COUNTRY_ALIASES[q]) return Country.getCountryByCode(COUNTRY_ALIASES[q]);
  // "Russian Federation" -> Russia, "Iran, Islamic Republic of" -> Iran: longest name the query starts with.
  const prefix = all.filter((c) => norm(c.name).length >= 4 && q.startsWith(norm(c.name)))
    .sort((a, b) => norm(b.name).length - norm(a.name).length)[0];
  return prefix || null;
}

const STATE_SUFFIX = /(division|district|province|region|state|governorate|oblast|county|prefecture)$/;

function findCity(cityName, country) {
  const q = norm(cityName);
  if (!q) return null;
  const cities = City.getCitiesOfCountry(country.isoCode) || [];
  const city = cities.find((c) => norm(c.name) === q) || cities.find((c) => norm(c.name) === q + 'city');
  if (city) return city;
  const states = State.getStatesOfCountry(country.isoCode) || [];
  return states.find((s) => norm(s.name) === q && s.latitude) ||
    states.find((s) => norm(s.name).replace(STATE_SUFFIX, '') === q && s.latitude) || null;
}

const dist2 = (aLat, aLon, bLat, bLon) => {
  const dLon = (aLon - bLon) * Math.cos(((aLat + bLat) / 2) * Math.PI / 180);
  return (aLat - bLat) ** 2 + dLon ** 2;
};

// The country's time zone whose own city (the last part of the zone name) lies nearest the place.
function timeZoneOf(country, lat, lon) {
  const zones = country.timezones || [];
  if (zones.length <= 1) return zones.length ? zones[0].zoneName : 'UTC';
  const cities = City.getCitiesOfCountry(country.isoCode) || [];
  let best = null;
  for (const z of zones) {
    const key = norm(z.zoneName.split('/').pop());
    const c = cities.find((x) => norm(x.name) === key) || cities.find((x) => norm(x.name).startsWith(key));
    if (!c) continue;
    const d = dist2(lat, lon, +c.latitude, +c.longitude);
    if (!best || d < best.d) best = { d, zone: z.zoneName };
  }
  if (best) return best.zone;
  // No zone city known: the zone whose offset is nearest to the solar offset of the longitude.
  return zones.slice().sort((a, b) => Math.abs(a.gmtOffset / 3600 - lon / 15) - Math.abs(b.gmtOffset / 3600 - lon / 15))[0].zoneName;
}

// The country of the nearest known city, for a bare latitude/longitude.
function countryNear(lat, lon) {
  let best = null;
  for (const c of City.getAllCities()) {
    const d = dist2(lat, lon, +c.latitude, +c.longitude);
    if (!best || d < best.d) best = { d, code: c.countryCode };
  }
  return best && Country.getCountryByCode(best.code);
}

// ---- prayer times ----
function custom(fajr, isha) {
  const p = adhan.CalculationMethod.Other();
  p.fajrAngle = fajr;
  p.ishaAngle = isha;
  return p;
}
// Method ids as the app's method list sends them, with their names and adhan parameters.
const METHODS = {
  1: ['University of Islamic Sciences, Karachi', () => adhan.CalculationMethod.Karachi()],
  2: ['Islamic Society of North America (ISNA)', () => adhan.CalculationMethod.NorthAmerica()],
  4: ['Umm Al-Qura University, Makkah', () => adhan.CalculationMethod.UmmAlQura()],
  5: ['Egyptian General Authority of Survey', () => adhan.CalculationMethod.Egyptian()],
  10: ['Qatar', () => adhan.CalculationMethod.Qatar()],
  12: ['Union Organization islamic de France', () => custom(12, 12)],
  14: ['Spiritual Administration of Muslims of Russia', () => custom(16, 15)],
};

const HIJRI_WEEKDAYS_EN = ['Al Ahad', 'Al Athnayn', 'Al Thalaata', 'Al Arba\'a', 'Al Khamees', 'Al Juma\'a', 'Al Sabt'];
const MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];
const pad = (n) => String(n).padStart(2, '0');

// "+06", "+0530", "-05": the zone's offset at that instant, as the real server prints it.
function zoneLabel(zone, date) {
  const part = new Intl.DateTimeFormat('en-US', { timeZone: zone, timeZoneName: 'longOffset' })
    .formatToParts(date).find((p) => p.type === 'timeZoneName').value; // "GMT+05:30" or "GMT"
  const m = /GMT([+-])(\d\d):(\d\d)/.exec(part);
  if (!m) return '+00';
  return m[1] + m[2] + (m[3] === '00' ? '' : m[3]);
}

function hhmm(date, zone) {
  const t = new Intl.DateTimeFormat('en-GB', { timeZone: zone, hour: '2-digit', minute: '2-digit', hourCycle: 'h23' }).format(date);
  return t + ' (' + zoneLabel(zone, date) + ')';
}

function hijriOf(y, m, d) {
  const at = new Date(Date.UTC(y, m - 1, d, 12));
  const parts = {};
  for (const p of new Intl.DateTimeFormat('en-u-ca-islamic-umalqura', { timeZone: 'UTC', day: '2-digit', month: '2-digit', year: 'numeric' }).formatToParts(at)) parts[p.type] = p.value;
  return {
    date: parts.day + '-' + parts.month + '-' + parts.year,
    month: +parts.month,
    weekday: { en: HIJRI_WEEKDAYS_EN[at.getUTCDay()], ar: new Intl.DateTimeFormat('ar', { timeZone: 'UTC', weekday: 'long' }).format(at) },
  };
}

function calendar(lat, lon, zone, methodId, month, year) {
  const [methodName, params] = METHODS[methodId];
  const coords = new adhan.Coordinates(lat, lon);
  const days = new Date(Date.UTC(year, month, 0)).getUTCDate();
  const data = [];
  for (let d = 1; d <= days; d++) {
    const p = params();
    p.highLatitudeRule = adhan.HighLatitudeRule.TwilightAngle;
    const hijri = hijriOf(year, month, d);
    // Umm al-Qura keeps Isha two hours after Maghrib in Ramadan instead of 90 minutes.
    if (methodId === 4 && hijri.month === 9) p.adjustments.isha += 30;
    const t = new adhan.PrayerTimes(coords, new Date(year, month - 1, d), p);
    const gDate = new Date(Date.UTC(year, month - 1, d, 12));
    data.push({
      timings: {
        Fajr: hhmm(t.fajr, zone), Sunrise: hhmm(t.sunrise, zone), Dhuhr: hhmm(t.dhuhr, zone), Asr: hhmm(t.asr, zone),
        Sunset: hhmm(t.sunset, zone), Maghrib: hhmm(t.maghrib, zone), Isha: hhmm(t.isha, zone),
      },
      date: {
        readable: pad(d) + ' ' + MONTHS[month - 1] + ' ' + year,
        gregorian: { date: pad(d) + '-' + pad(month) + '-' + year, weekday: { en: gDate.toLocaleDateString('en-US', { weekday: 'long', timeZone: 'UTC' }) } },
        hijri: { date: hijri.date, weekday: hijri.weekday },
      },
      meta: { latitude: lat, longitude: lon, timezone: zone, method: { id: methodId, name: methodName } },
    });
  }
  return data;
}

// ---- http ----
function send(res, status, body, type) {
  const buf = Buffer.isBuffer(body) ? body : Buffer.from(JSON.stringify(body));
  res.writeHead(status, { 'Content-Type': type || 'application/json', 'Content-Length': buf.length });
  res.end(buf);
}
const badRequest = (res, msg) => send(res, 400, { code: 400, status: 'BAD_REQUEST', data: msg });
const notFound = (res) => send(res, 404, { code: 404, status: 'NOT_FOUND', data: 'Not found' });

function prayerCalendar(url, res) {
  const q = url.searchParams;
  const methodId = Number(q.get('method'));
  const month = Number(q.get('month'));
  const year = Number(q.get('year'));
  if (!METHODS[methodId]) return badRequest(res, 'Please specify a valid method.');
  if (!Number.isInteger(month) || month < 1 || month > 12 || !Number.isInteger(year) || year < 1) {
    return badRequest(res, 'Please specify a valid month and year.');
  }
  let lat, lon, country;
  if (url.pathname === '/v1/calendarByCity') {
    country = findCountry(q.get('country'));
    const place = country && findCity(q.get('city'), country);
    if (!place) return badRequest(res, 'Unable to find the city and country specified.');
    lat = +place.latitude;
    lon = +place.longitude;
  } else {
    lat = Number(q.get('latitude'));
    lon = Number(q.get('longitude'));
    if (!q.get('latitude') || !q.get('longitude') || !(Math.abs(lat) <= 90) || !(Math.abs(lon) <= 180)) {
      return badRequest(res, 'Please specify a valid latitude and longitude.');
    }
    country = countryNear(lat, lon);
  }
  const zone = country ? timeZoneOf(country, lat, lon) : 'UTC';
  send(res, 200, { code: 200, status: 'OK', data: calendar(lat, lon, zone, methodId, month, year) });
}

function surah(n, res) {
  const file = path.join(__dirname, 'node_modules/quran-json/dist/chapters', n + '.json');
  if (!(n >= 1 && n <= 114) || !fs.existsSync(file)) return notFound(res);
  const chapter = JSON.parse(fs.readFileSync(file, 'utf8'));
  const verse = {};
  for (const v of chapter.verses) verse['verse_' + v.id] = v.text;
  send(res, 200, { index: String(chapter.id).padStart(3, '0'), name: chapter.transliteration, verse });
}

// The slideshow sets, for the image named n, the bundled drawable wall(n-13); each name is served
// as that very file.
const WALLPAPER_NAMES = ['15', '16', '17', '18'];
const wallpaperFile = (name) => path.join(__dirname, '..', '..', 'src', 'main', 'res', 'drawable-nodpi', 'wall' + (name - 13) + '.png');

function wallpaperList(req, res) {
  let body = '';
  req.on('data', (c) => { body += c; });
  req.on('end', () => {
    let id;
    try { id = JSON.parse(body || '{}').id; } catch (e) { /* answered below */ }
    if (!id) return badRequest(res, 'id missing');
    send(res, 200, {
      images: WALLPAPER_NAMES.map((n, i) => ({ id: String(i + 1), name: n, url: 'http://wallpapers.example/wallpapers/' + n + '.png' })),
    });
  });
}

function handle(req, res) {
  const url = new URL(req.url, 'http://' + (req.headers.host || 'localhost'));
  const host = url.hostname;
  let m;
  if (host === 'api.aladhan.com' && req.method === 'GET' && (url.pathname === '/v1/calendarByCity' || url.pathname === '/v1/calendar')) {
    return prayerCalendar(url, res);
  }
  if (host === 'raw.githubusercontent.com' && req.method === 'GET' &&
      (m = /^\/example-owner\/quranjson\/master\/source\/surah\/surah_(\d+)\.json$/.exec(url.pathname))) {
    return surah(Number(m[1]), res);
  }
  if (host === 'wallpapers.example') {
    if (req.method === 'POST' && url.pathname === '/api/wallpaper/ramadan_wallpaper.php') return wallpaperList(req, res);
    if (req.method === 'GET' && (m = /^\/wallpapers\/(\d+)\.png$/.exec(url.pathname)) && WALLPAPER_NAMES.includes(m[1])) {
      return send(res, 200, fs.readFileSync(wallpaperFile(m[1])), 'image/png');
    }
  }
  notFound(res);
}

function guarded(req, res) {
  try { handle(req, res); } catch (e) { console.error(e); send(res, 500, { code: 500, status: 'ERROR', data: String(e) }); }
}

const certDir = process.argv[2];
http.createServer(guarded).listen(80, '127.0.0.1');
https.createServer({ pfx: fs.readFileSync(path.join(certDir, 'server.p12')), passphrase: 'changeit' }, guarded).listen(443, '127.0.0.1');
console.log('stub server on 127.0.0.1:80 and :443');
