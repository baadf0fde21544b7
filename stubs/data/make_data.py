#!/usr/bin/env python3
"""Makes the sample data from the plain text beside this script (python3 standard library and the openssl CLI):
- src/main/assets/databases/cudu_fr_conversation_v2.db from conversations.tsv (the bundled database),
- phrasebook.db and phrasebook/phrasebook.zip from phrasebook.tsv (what the server sends),
- lessons/<unit>/<category>/lesson-001.zip: a short tone for each line, named as its `audio` value.
Text columns are AES-encrypted as AesDecryptor reads them, with the sample keys the build sets for nav.k3y and nav.phrs.
Run: python3 stubs/data/make_data.py
"""
import hashlib, io, math, os, sqlite3, subprocess, wave, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ASSET_DB = os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'databases', 'cudu_fr_conversation_v2.db')
DATA_KEY, PHRASE_KEY = 'sample-data-key', 'sample-phrase-key'


def encrypt(key, text):
    """AES-256-CBC, key = SHA-256 of the key string, IV = MD5 of it, Base64 on one line."""
    return subprocess.run(['openssl', 'enc', '-aes-256-cbc', '-base64', '-A',
                           '-K', hashlib.sha256(key.encode()).hexdigest(), '-iv', hashlib.md5(key.encode()).hexdigest()],
                          input=text.encode('utf-8'), capture_output=True, check=True).stdout.decode()


def rows(name):
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        return [line.rstrip('\n').split('\t') for line in f if line.strip() and not line.startswith('#')]


def new_db(path, schema):
    if os.path.exists(path):
        os.remove(path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    db = sqlite3.connect(path)
    db.executescript(schema + "CREATE TABLE android_metadata (locale TEXT); INSERT INTO android_metadata VALUES ('en_US');")
    return db


def write_zip(path, entries):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, data in entries:
            info = zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0))
            info.external_attr = 0o644 << 16
            z.writestr(info, data, zipfile.ZIP_DEFLATED)


def tone(hz, seconds=0.3, rate=8000):
    """A short 8-bit mono tone in WAV form."""
    out = io.BytesIO()
    with wave.open(out, 'wb') as w:
        w.setparams((1, 1, rate, 0, 'NONE', 'not compressed'))
        w.writeframes(bytes(128 + int(60 * math.sin(2 * math.pi * hz * i / rate)) for i in range(int(seconds * rate))))
    return out.getvalue()


def conversations():
    db = new_db(ASSET_DB, """
        CREATE TABLE Unit (_id INTEGER PRIMARY KEY, number INTEGER NOT NULL);
        CREATE TABLE Category (_id INTEGER PRIMARY KEY, unit_id INTEGER NOT NULL, number INTEGER NOT NULL,
            fr TEXT NOT NULL, en TEXT NOT NULL, vi TEXT NOT NULL, is_read INTEGER NOT NULL DEFAULT 0,
            is_learn INTEGER NOT NULL DEFAULT 0, is_practice INTEGER NOT NULL DEFAULT 0, is_test INTEGER NOT NULL DEFAULT 0);
        CREATE TABLE Conversation (_id INTEGER PRIMARY KEY, cate_id INTEGER NOT NULL, number INTEGER NOT NULL,
            person TEXT NOT NULL, fr TEXT NOT NULL, en TEXT NOT NULL, vi TEXT NOT NULL, audio TEXT NOT NULL,
            is_favorite INTEGER NOT NULL DEFAULT 0);
        PRAGMA user_version = 1;
    """)
    units, lessons, persons, line_id = set(), {}, {}, 0
    for row in rows('conversations.tsv'):
        if row[0] == 'C':
            cat, unit, number, fr, en, vi = row[1:]
            if unit not in units:
                units.add(unit)
                db.execute('INSERT INTO Unit VALUES (?, ?)', (int(unit), int(unit)))  # a unit's _id is its number
            db.execute('INSERT INTO Category (_id, unit_id, number, fr, en, vi) VALUES (?, ?, ?, ?, ?, ?)',
                       (int(cat), int(unit), int(number)) + tuple(encrypt(DATA_KEY, t) for t in (fr, en, vi)))
            lessons[cat] = (unit, [])
        else:
            cat, person, fr, en, vi = row[1:]
            line_id += 1
            files = lessons[cat][1]
            audio = 'c%s_%02d.wav' % (cat, len(files) + 1)
            db.execute('INSERT INTO Conversation (_id, cate_id, number, person, fr, en, vi, audio) VALUES (?, ?, ?, ?, ?, ?, ?, ?)',
                       (line_id, int(cat), len(files) + 1) + tuple(encrypt(DATA_KEY, t) for t in (person, fr, en, vi, audio)))
            # each speaker of a lesson has a pitch of its own
            speakers = persons.setdefault(cat, [])
            if person not in speakers:
                speakers.append(person)
            files.append(('lesson-001/' + audio, tone(440 - 110 * speakers.index(person))))
    db.commit()
    db.execute('VACUUM')
    db.close()
    # LessonDownloader fetches <lessons>/<unit_id>/<category _id>/lesson-001.zip and strips the first folder
    for cat, (unit, files) in lessons.items():
        write_zip(os.path.join(HERE, 'lessons', unit, cat, 'lesson-001.zip'), files)


def phrasebook():
    path = os.path.join(HERE, 'phrasebook.db')
    db = new_db(path, """
        CREATE TABLE PhrasebookCategory (categoryId TEXT PRIMARY KEY, orderId INTEGER NOT NULL);
        CREATE TABLE PhrasebookPhrase (phraseId TEXT PRIMARY KEY, categoryId TEXT NOT NULL, isFavorite TEXT NOT NULL DEFAULT '0');
        CREATE TABLE PhrasebookText (categoryId TEXT NOT NULL DEFAULT '', phraseId TEXT NOT NULL DEFAULT '',
            text TEXT NOT NULL, languageCode TEXT NOT NULL, pronunciation TEXT NOT NULL DEFAULT '');
    """)
    for row in rows('phrasebook.tsv'):
        # a category's names carry its categoryId and no phraseId; a phrase's texts carry only the phraseId
        if row[0] == 'C':
            cat, order, texts = row[1], row[2], row[3:6]
            db.execute('INSERT INTO PhrasebookCategory VALUES (?, ?)', (cat, int(order)))
            keys, sound = (cat, ''), ''
        else:
            cat, phrase, texts, sound = row[1], row[2], row[3:6], row[6]
            db.execute('INSERT INTO PhrasebookPhrase (phraseId, categoryId) VALUES (?, ?)', (phrase, cat))
            keys = ('', phrase)
        for lang, text in zip(('fr', 'en', 'vi'), texts):
            db.execute('INSERT INTO PhrasebookText VALUES (?, ?, ?, ?, ?)',
                       keys + (encrypt(PHRASE_KEY, text), lang, sound if lang == 'fr' else ''))
    db.commit()
    db.execute('VACUUM')
    db.close()
    # SplashActivity unzips phrasebook.zip into the databases folder, stripping the first folder
    with open(path, 'rb') as f:
        write_zip(os.path.join(HERE, 'phrasebook', 'phrasebook.zip'), [('phrasebook/phrasebook.db', f.read())])


if __name__ == '__main__':
    conversations()
    phrasebook()
